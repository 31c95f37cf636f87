/*
 * Starts the data requests an employee session needs at app start. Most results go to the Handler
 * given at construction, either as Messages with fixed what codes or through parse helpers that
 * get the same handler. Item settings and the invoice service settings are saved to local storage
 * instead. loadInitialData fires the requests one after another, but they are asynchronous, so
 * replies can arrive in any order. The class also checks a runtime permission, handles double
 * back-press to exit through exitPending, and posts home data with an optional SuccessCallback.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.alamkanak.weekview.LanguageUtils;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupLoader;
import com.dorrafen.psa.activity.me.model.BankInfoModel;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.home.callback.SuccessCallback;
import com.dorrafen.psa.home.news.NewsActionService;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.model.ChooseTableParseData;
import com.dorrafen.psa.model.ItemsSettingModel;
import com.dorrafen.psa.model.parsedata.RsCache_ParseData;
import com.dorrafen.psa.model.parsedata.TimesheetDocParseData;
import com.dorrafen.psa.model.parsedata.Work_attendanceParseData;
import com.dorrafen.psa.model.tslookup.TsLookupParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.zendeNo.UpdateManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载应用启动时的各种数据
 */
public class AppDataLoader {

    public Context context;
    /**
     * Created on first use in fetchUserInfo. fetchLanguage uses it without a null check, so it
     * depends on being called from fetchUserInfo after this is set.
     */
    public HttpUtil requester = null;
    /**
     * Created once, then reused by later fetchResourceCache calls.
     */
    public RsCache_ParseData resourceCache = null;
    public UpdateManager updater;
    public Handler handler;
    private SuccessCallback homeCallback;
    /**
     * The first back press sets this to true. While it is true, handleBackPress exits. Nothing in
     * this class sets it back to false.
     */
    public Boolean exitPending = false;
    private String bankInfoUrl = "/app/comm/bankinfo";
    public static String bankInfoListKey = "BANKINFOLIST";

    public AppDataLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     *  获取银行信息列表
     */
    private void fetchBankInfo() {
        // The shared URL builder adds the session token to the relative path.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, bankInfoUrl);
        AsyncHttpController.getInstance(context).get(context, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                try {
                    JSONObject obj = (JSONObject) result;
                    String code = obj.getString("code");
                    // Only code "2" with a non-empty "datas" array sends a message. Any other
                    // reply, or any parse exception caught below, sends nothing, so the receiver
                    // must cope with never getting what 1625.
                    if ("2".equals(code)) {
                        JSONArray ja = obj.getJSONArray("datas");
                        if (ja != null && ja.length() > 0) {
                            // fastjson maps each array element onto BankInfoModel. The result is
                            // copied into a new ArrayList before it is handed to the UI thread.
                            List<BankInfoModel> bankList = new ArrayList<>(JSON.parseArray(ja.toString(), BankInfoModel.class));

                            Message msg = Message.obtain();
                            msg.what = 1625;
                            msg.obj = bankList;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {

            }
        });
    }

    /**
     * 获取打卡地址
     */
    private void fetchAttendancePlace() {
        Work_attendanceParseData work_attendanceParseData = new Work_attendanceParseData();
        // The base URL is the saved login URL; the attendance path is added to it directly.
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl
                , CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/tc/finddefloc";
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        // The employee id comes from the login-time preferences and is later read from the map
        // under the key "empid".
        Map mPunchCard = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            // Each query value is URL-encoded as UTF-8. If encoding throws, the catch only logs,
            // and the URL goes on without any query string.
            url = url + "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&docemp=" + URLEncoder.encode((String) mPunchCard.get("empid"), "utf-8")
                    + "&source=" + URLEncoder.encode("0", "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Logger.getLogger("tag").info("submit_url=" + url);
        // The parse helper performs the request and reports to the same handler.
        work_attendanceParseData.getAttendancePlace(handler, url);
    }

    /**
     * 获取个性化设置并缓存
     */
    private void fetchItemsSettings() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/itemssetting");
        AsyncHttpController.getInstance(context).get(context, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                try {
                    JSONObject obj = (JSONObject) result;
                    String code = obj.optString("code");
                    if ("2".equals(code)) {
                        JSONArray ja = obj.getJSONArray("datas");
                        if (ja != null && ja.length() > 0) {
                            List<ItemsSettingModel> list = new ArrayList<>(JSON.parseArray(ja.toString(), ItemsSettingModel.class));
                            // The old cached list is cleared before the new one is saved, so
                            // entries missing from this reply do not survive. An empty or failed
                            // reply leaves the old cache as it is.
                            BankInfoLoader.clearList(context, "CACHE_ITEMSSETTING");
                            BankInfoLoader.saveList(context, list, "CACHE_ITEMSSETTING");
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {

            }
        });
    }

    /**
     * 获取版本升级更新描述
     */
    private void fetchUpdateMessage() {
        // Runs only for the default package; other builds never request update text.
        if (!CommonUtils.isDefaultPackage(context)) return;

        String saasUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = "";
        // The message file is chosen by which of two service hosts the saved login URL contains.
        // Any other login URL returns without a request.
        if (saasUrl.contains("bj.service-one.example")) {
            url = "https://files.example/android/updatemsg/bjupdatemsg.js";
        } else if (saasUrl.contains("hk.service-two.example")) {
            url = "https://files.example/android/updatemsg/hkupdatemsg.js";
        } else {
            return;
        }

        AsyncHttpController.getInstance(context).get(context, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                try {
                    // The order is fixed (tips, Chinese description, English description), and the
                    // receiver of what 1640 reads by position. optString puts "" in a slot whose
                    // key is missing, so the list always has three entries.
                    List<String> updateMsgList = new ArrayList<>();
                    JSONObject obj = (JSONObject) result;
                    updateMsgList.add(obj.optString("tips"));
                    updateMsgList.add(obj.optString("desc_CN"));
                    updateMsgList.add(obj.optString("desc_EN"));

                    Message msg = Message.obtain();
                    msg.what = 1640;
                    msg.obj = updateMsgList;
                    handler.sendMessage(msg);
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {

            }
        });
    }

    private void setLanguage() {
        String languageIndex = CookieTool.getValue(context, CookieTool.LanguageKeys.languageCookieName
                , CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        // "1" selects Locale.CHINA and "0" selects English. Any other value, including a missing
        // one, falls back to the device locale.
        if ("1".equals(languageIndex))
            LanguageUtils.language = Locale.CHINA;
        else if ("0".equals(languageIndex))
            LanguageUtils.language = Locale.ENGLISH;
        else
            LanguageUtils.language = Locale.getDefault();
    }

    /**
     * 获取用户当前语言
     */
    private void fetchLanguage() {
        String url = "";
        String empid = UserManager.getInstance().getEmployeeId();
        url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/me/findlang", "logemp", empid);
        // The result goes to the handler as what 1571. Nothing is sent when there is no handler.
        if (handler != null)
            requester.asyncHttpClientGet(handler, url, 1571);
    }

    /**
     * 获取个人信息
     */
    public void fetchUserInfo(int fromType) {
        // The cast needs the context to be an Activity. Otherwise this throws ClassCastException
        // the first time it runs.
        if (requester == null)
            requester = new HttpUtil((Activity) context);

        String url = "";

        String empid = UserManager.getInstance().getEmployeeId();
        url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/me/info", "logemp", empid);

        if (handler != null) {
            requester.asyncHttpClientGet(handler, url, 1561);

            // The language request follows the info request unless the URL contains "123" or
            // fromType is 3.
            if (!url.contains("123") && fromType != 3) {
                fetchLanguage();
            }
        }
    }

    /**
     * 获取客户资源
     */
    public void fetchCustomerResources() {
        String optfld = CookieTool.getValues(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.optFld).get("optfld");
        String spExpenLiscense = CookieTool.getValue(context, "ExpenseLiscense_sp", "optfld", Context.MODE_MULTI_PROCESS);
        // The request is skipped only when both stored flags equal "-1". For example, optfld "-1"
        // with the license flag "0" still sends it.
        if (!optfld.equals("-1") || !spExpenLiscense.equals("-1")) {
            String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/customres", "");
            TsLookupParseData tsLookupParseData = new TsLookupParseData();
            if (handler != null) {
                tsLookupParseData.getTsLookup(handler, url);
            }
        }
    }

    // 获取发票服务配置
    public void fetchExpInvoiceConfig() {
        String url = "https://files.example/android/updatemsg/expinvoiceurl.js";
        // A separate client with a 3-second timeout is used instead of the shared controller, and
        // no session token is added, so this request does not depend on login state.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(3000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    JSONObject obj = new JSONObject(str);
                    String expInvoiceUrl = obj.optString("expinvoiceurl");//票据服务URL
                    String appId = obj.optString("appid");//应用ID
                    String secret = obj.optString("secret");//应用密钥

                    // The URL, app id and app secret are stored together as one map under the
                    // invoice preferences name. A failed request or parse keeps whatever was
                    // stored before.
                    Map<String, String> map = CookieTool.toMap(
                            CookieTool.ExpInvoiceKeys.expInvoiceUrl, expInvoiceUrl,
                            CookieTool.ExpInvoiceKeys.expInvoiceAppId, appId,
                            CookieTool.ExpInvoiceKeys.expInvoiceSecret, secret);

                    CookieTool.saveMap(context, CookieTool.ExpInvoiceKeys.expInvoiceName, map);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 获取 lookup 数据
     */
    public void fetchLookupCache() {
        // The saved last-update time makes the request incremental. With no saved value,
        // "1900-01-01" is sent so that everything is returned. fetchResourceCache and
        // fetchChooseTable use the same pattern.
        String lstupdate = CommonUtils.getEmployeeValue("LookupCacheTime");
        if (TextUtils.isEmpty(lstupdate))
            lstupdate = "1900-01-01";

        String lookupUrl = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/lookup", "lstupdate", lstupdate);
        LookupLoader loader = new LookupLoader();
        if (handler != null)
            loader.fetchLookup(handler, lookupUrl);
    }

    /** 获取资源缓存 */
    public void fetchResourceCache() {
        if (resourceCache == null) {
            resourceCache = new RsCache_ParseData();
        }
        String lstupdate = CommonUtils.getEmployeeValue("ResourceCacheTime");
        if (TextUtils.isEmpty(lstupdate))
            lstupdate = "1900-01-01";
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, RsCache_ParseData.RS_URL, "lstupdate", lstupdate);
        if (handler != null) {
            resourceCache.parseGet_RsCache(handler, url);
        }
    }

    /**
     * 获取TS默认项目和任务
     */
    public void fetchDefaultProjectTask() {
        String type = "1";
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/getdefprojtask", "type", type);

        TimesheetDocParseData parseData = new TimesheetDocParseData(context);
        if (handler != null) {
            parseData.getTsProj(handler, url);
        }
    }

    /**
     * 按已保存的语言索引设置应用资源
     */
    public void applyTheme() {
        String languageIndex = CookieTool.getValue(context, CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        // A missing index becomes 2 before the locale is applied to the context's resources.
        int index = !TextUtils.isEmpty(languageIndex) ? Integer.parseInt(languageIndex) : 2;
        LocaleManager.getInstance().applyLocale(context.getResources(), index);
    }

    /**
     * 检查apk更新
     */
    public void startUpdateCheck() {
        updater = new UpdateManager(context, null);
        // false is passed through unchanged to UpdateManager's version check.
        updater.checkVersion(false);
    }

    public void loadInitialData(int fromType) {
        // The theme is applied first so the resource locale is set before the requests run.
        // setLanguage, later in the list, sets the separate LanguageUtils locale.
        applyTheme();
        fetchResourceCache();
        fetchUserInfo(fromType);
        fetchDefaultProjectTask();
        fetchCustomerResources();
        fetchLookupCache();
        fetchChooseTable();
        // The loader gets a new ImageView that is not attached to any layout. No reference to it
        // is kept.
        new AdvertisementLoader(context, new ImageView(context), false);
        startUpdateCheck();
        setLanguage();
        fetchAttendancePlace();
        fetchBankInfo();
        fetchUpdateMessage();//获取更新描述
        fetchExpInvoiceConfig();
        fetchItemsSettings();
        // Runs only for the default package, like fetchUpdateMessage.
        if (CommonUtils.isDefaultPackage(context))
            DialogHelper.deleteVxFile();
    }

    public void fetchChooseTable() {
        String lstupdateure = CommonUtils.getEmployeeValue("COOKINAME_CHOOSETABLE");
        if (TextUtils.isEmpty(lstupdateure)) {
            lstupdateure = "1900-01-01";
        }
        String chooseURL = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/choosetable", "lstupdate", lstupdateure);
        ChooseTableParseData chooseTableParseData = new ChooseTableParseData();
        if (handler != null)
            chooseTableParseData.getChoose(handler, chooseURL);
    }


    /**
     * 检查使用权限
     */
    public boolean checkPermission(String permission) {
        // Below API 23, permissions are granted at install time, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        List<String> needCheckPermissions = new ArrayList<>();
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            needCheckPermissions.add(permission);
        }

        if (needCheckPermissions.size() == 0) return true; // 已获得权限，后面正常流程

        ((Activity) context).requestPermissions(needCheckPermissions.toArray(new String[needCheckPermissions.size()]), 100);

        return false;
    }

    public void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(context.getApplicationContext(),
                    context.getResources()
                            .getString(R.string.againback),
                    Toast.LENGTH_SHORT).show();
            // The first press only shows the hint and posts an empty message 0 to the handler
            // after 2000 ms. It does not exit.
            handler.sendEmptyMessageDelayed(0, 2000);

        } else {
            String key = CookieTool.SessionKeys.protalTemp;
            String protalUrl = CookieTool.getValue(context,
                    key, key, Context.MODE_MULTI_PROCESS);

            // If a portal URL was saved, the login URL is replaced by it before exit, so the next
            // start uses the portal address.
            if (!TextUtils.isEmpty(protalUrl)) {
                CookieTool
                        .clearValues(context,
                                CookieTool.SessionKeys.loginUrl);
                // 恢复portal地址
                CookieTool.saveValue(context,
                        CookieTool.SessionKeys.loginUrl,
                        CookieTool.SessionKeys.loginUrl, protalUrl);
            }

            // commit() writes the cleared "config" preferences synchronously before the Activity
            // finishes.
            context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
            ((Activity) context).finish();
            return;
        }
    }

    public void setHomeCallback(SuccessCallback callback) {
        homeCallback = callback;
    }

    public void fetchHomeData(RequestParams params) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, NewsActionService.allReadUrl);
        AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject obj = (JSONObject) result;
                String code = obj.optString("code");
                // Unlike the other requests here, success is code "0". The callback is optional
                // and is skipped when none was set.
                if ("0".equals(code)) {
                    if (homeCallback != null) homeCallback.onSuccess();
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {

            }
        });
    }

}
