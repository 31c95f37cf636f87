/*
 * Shows one of several detail screens, chosen by the "ENTER" intent extra. "100", "200", the
 * user-agreement key and the privacy key open a page in a WebView; "300" shows an about screen
 * with the installed version and the latest release notes fetched from a server; any other value
 * shows the about layout with nothing loaded. getLayoutId reads the extra, so it has to run before
 * findViewById, initDate and initTitle, which all read enterType. For web modes, findViewById
 * binds and configures the WebView and settles the language flag before initDate creates the
 * progress dialog, installs the client and loads the page.
 */
package com.dorrafen.psa.activity.me;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.zendeNo.UpdateManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingDetailActivity extends BaseActivity {
    /**
     * Value of the ENTER extra that selects the user-agreement title and page.
     */
    public static String USER_AGREEMENT_KEY = "SYSTEM_USERAGREEMENT";
    /**
     * Value of the ENTER extra that selects the privacy-policy title and page.
     */
    public static String PRIVACY_KEY = "SYSTEM_PRIVACY";
    /**
     * Set only by getIntentData; every mode check in this class reads it.
     */
    private String enterType;
    private TextView versionView;
    private TextView dateView;
    private TextView updateView;
    private WebView webView;
    private String tag = SettingDetailActivity.class.getSimpleName();
    /**
     * Pattern read from the "config" preferences; while it is empty, the publish date is never
     * written to dateView.
     */
    private String dateFormat = "";
    /**
     * "1" selects the Chinese agreement and privacy pages in loadPage; any other value, including
     * one read from the cookie, selects the English ones.
     */
    private String countryFlag = "";
    //webview配置
    private WebSettings webSettings;
    /**
     * Chinese and English pages for the two document modes; loadPage picks within each pair by
     * countryFlag.
     */
    private String userAgreementCnUrl = "https://docs.example/android/docs/agreements_cn.html";
    private String userAgreementEnUrl = "https://docs.example/android/docs/agreements_en.html";
    private String privacyCnUrl = "https://docs.example/android/docs/privacypolicy_cn.html";
    private String privacyEnUrl = "https://docs.example/android/docs/privacypolicy_en.html";

    private SharedPreferences preferences;

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void findViewById() {
        initWebView();
    }

    @Override
    protected void initTitle(NavBarLayout navbar) {
        navBarLayout = navbar;
        navbar.setHomeAsUp(this);
        // Branch order matches getLayoutId: web modes get their own titles, while "300" and any
        // unknown value fall through to the system-information title.
        if(enterType.equals("100")) {
            navbar.setTitle(R.string.online);
        }else if(enterType.equals("200")) {
            navbar.setTitle(R.string.visit_dorrafen);
        }else if(USER_AGREEMENT_KEY.equals(enterType)) {
            navbar.setTitle(com.dorrafen.psa.R.string.System_UserAgreement);
        }else if(PRIVACY_KEY.equals(enterType)) {
            navbar.setTitle(com.dorrafen.psa.R.string.System_Privacy);
        }else {
            navbar.setTitle(com.dorrafen.psa.R.string.system_information);
        }
    }

    /**
     * Must run before anything reads enterType; getLayoutId is where the class calls it.
     */
    public void getIntentData() {
        enterType = getIntent().getStringExtra("ENTER");
    }

    @Override
    protected int getLayoutId() {
        getIntentData();
        // Web modes share one layout that holds the WebView; every other value, "300" included,
        // uses the about layout.
        if (enterType.equals("100") || enterType.equals("200") || USER_AGREEMENT_KEY.equals(enterType) || PRIVACY_KEY.equals(enterType)) {
            return R.layout.setting_detail_layout;
        }

        return R.layout.about_layout;
    }

    @Override
    protected void initDate(Bundle bundle) {
        // Only web modes need the dialog and the client; createProgressDialog comes first because
        // the client's page callbacks show and dismiss pDialog.
        if (enterType.equals("100") || enterType.equals("200") || USER_AGREEMENT_KEY.equals(enterType) || PRIVACY_KEY.equals(enterType)) {
            createProgressDialog(SettingDetailActivity.this);
            setupWebViewClient();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle intent) {

    }

    @Override
    protected void Destroy() {
    }

    /**
     * UpdateManager builds the check URL from the server's version-info path, and loadUpdateInfo
     * fetches it; the views the response fills must already be bound by initResCache.
     */
    private void requestData() {
        Logger.getLogger(tag).debug("");
        UpdateManager versionManager = new UpdateManager(SettingDetailActivity.this, null);
        String checkUrl = versionManager.buildCheckUrl("https://psa.example/admin/app/comm/versioninfo");
        loadUpdateInfo(checkUrl);
    }

    private void initResCache() {
        // MODE_MULTI_PROCESS asks the platform to reload the file, so values that another process
        // wrote to it are seen.
        preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        String versionName = null;
        try {
            // The version name comes from the installed package; if the lookup fails, it stays
            // null and only the stack trace is printed.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textview = (TextView) this.findViewById(R.id.textView1);
        TextView textview2 = (TextView) this.findViewById(R.id.textView2);
        TextView textview3 = (TextView) this.findViewById(R.id.tv_companyweb);
        textview.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.public_title) + " " + versionName);
        textview2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.app_copyright));
        textview3.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.CompanyWebsite));

        // Kept in fields so the asynchronous response in loadUpdateInfo can write the version,
        // date and release notes into them.
        versionView = (TextView) findViewById(R.id.tv_packNmae);
        dateView = (TextView) findViewById(R.id.tv_date);
        updateView = (TextView) findViewById(R.id.textView2_adapter);
    }

    public void loadUpdateInfo(String checkUrl) {
        String requestUrl = checkUrl;
        // A new client is made for each call; HttpClientConfigurer applies its settings before the
        // 30-second timeout is set.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(30 * 1000);
        client.get(requestUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure is only logged, and only when the error carries a message; the screen
                // keeps its local version texts.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result;
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                try {
                    FailureMsgBean bean = null;
                    // The body is decoded as UTF-8; an empty body ends the callback with nothing
                    // shown.
                    result = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).debug("onSuccess;" + result);
                    if (TextUtils.isEmpty(result)) return;
                    try {
                        JSONObject jsono = new JSONObject(result);
                        // A missing "code" key throws a JSONException that the outer catch takes,
                        // so nothing is shown; codes other than "2" and "1" leave the list empty
                        // and bean null, which also shows nothing.
                        if (jsono.getString("code").equals("2")) { //成功请求
                            JSONArray arr = jsono.getJSONArray("datas");
                            if (arr != null && arr.length() > 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    JSONObject data = null;
                                    // Each field has its own try, so one missing key drops only
                                    // that entry; an element that is not an object leaves data
                                    // null, every put fails, and an empty map is added.
                                    try {
                                        data = arr.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                    }
                                    try {
                                        map.put("version", data.getString("version"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                    }

                                    try {
                                        map.put("updatecontent", data.getString("updatecontent"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                    }
                                    try {
                                        map.put("publishdt", data.getString("publishdt"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                    }
                                    list.add(map);
                                }
                            }
                        } else if (jsono.getString("code").equals("1")) { //请求失败

                            try {
                                JSONArray msgarr = jsono.getJSONArray("msg");
                                bean = new FailureMsgBean(null);
                                try {
                                    // Each description is followed by a separator, e.g. "A" and
                                    // "B" become "A;B;"; an empty msg array yields an empty
                                    // description.
                                    StringBuffer buffer = new StringBuffer();
                                    if (msgarr != null && msgarr.length() > 0) {
                                        for (int i = 0; i < msgarr.length(); i++) {
                                            buffer.append(msgarr.getJSONObject(i).getString("desc"));
                                            buffer.append(";");
                                        }
                                    }
                                    bean.setDesc(buffer.toString());
                                } catch (Exception e) {

                                }
                            } catch (Exception e) {

                            }

                        }
                        // A failure response shows the joined description in an error dialog and
                        // returns before any version text is touched.
                        if (bean != null) {
                            try {
                                String desc = bean.getDesc();
                                DialogHelper.getInstance().showListDialog(SettingDetailActivity.this, R.string.error, desc, R.string.ok, null, false);
                            } catch (Exception e) {

                            }
                            return;
                        }
                        // 显示最后一条版本信息
                        Map<String, Object> info = list.isEmpty() ? null : list.get(list.size() - 1);
                        // An empty map, which comes from a last element that was not an object,
                        // skips every update below.
                        if (info != null && !info.isEmpty()) {
                            if (!TextUtils.isEmpty((String) info.get("version"))) {
                                versionView.setText((String) info.get("version"));
                            }
                            // The date is written only when both a stored format and a publishdt
                            // value exist; DateUtil converts it using that format.
                            if (!TextUtils.isEmpty(dateFormat) && !TextUtils.isEmpty((String) info.get("publishdt"))) {
                                String data = DateUtil.formatDate(SettingDetailActivity.this, (String) info.get("publishdt"), dateFormat);
                                dateView.setText(data);
                            }
                            String updatecontent = (String) info.get("updatecontent");
                            if (!TextUtils.isEmpty(updatecontent)) {
                                updateView.setText(updatecontent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Needs webView already bound by initWebView; JavaScript is enabled here because
     * onPageFinished later runs a script in the page.
     */
    public void configureWebView(){
        // 得到设置属性
        webSettings = webView.getSettings();
        // 设置缩放按钮（启用缩放）
        webSettings.setBuiltInZoomControls(true);
        // 设置页面自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        // 设置显示缩放后效果
        webSettings.setLoadWithOverviewMode(true);
        // 能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置WebViewChromeClient
        webView.setWebChromeClient(new WebChromeClient());
        // 隐藏水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // 隐藏垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
    }

    public void setupWebViewClient(){
        // The client is installed before loadPage, so the start and finish callbacks of the first
        // page already drive the progress dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 移除页面中的返回按钮
                view.loadUrl("javascript:document.getElementById('backBtn').remove();");
                super.onPageFinished(view, url);
                // Images were blocked in onPageStarted; unblocking them after the page finishes
                // lets them load once the text is in place.
                webSettings.setBlockNetworkImage(false);
                // Any exception from the dialog is ignored, so the rest of the callback is not cut
                // short.
                try {
                    pDialog.dismiss();
                }catch (Exception e){

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                webSettings.setBlockNetworkImage(true);
                try {
                    pDialog.show();
                }catch (Exception e){

                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate fails the check.
                handler.cancel();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView; returning true tells the WebView that
                // the navigation is already handled.
                webView.loadUrl(url);
                return true;
            }

        });
        loadPage();
    }

    /**
     * 初始化WebView或版本信息
     */
    public void initWebView(){
        if(enterType.equals("100") || enterType.equals("200") || USER_AGREEMENT_KEY.equals(enterType) || PRIVACY_KEY.equals(enterType)) {
            webView = (WebView) findViewById(R.id.webView);
            configureWebView();
            // A stored language choice takes priority; only when none is stored does the device
            // country decide.
            countryFlag = CookieTool.getValue(this,CookieTool.LanguageKeys.languageCookieName,CookieTool.LanguageKeys.languageIndex,Context.MODE_MULTI_PROCESS);
            if(TextUtils.isEmpty(countryFlag)){
                String local_country = Locale.getDefault().getCountry();
                // Case-insensitive match against the country code held by ThirdLoginUtil.
                if(ThirdLoginUtil.localCountryCode.equalsIgnoreCase(local_country)){
                    //中文
                    countryFlag = "1";
                }else{
                    //英文
                    countryFlag = "0";
                }
            }
        } else if(enterType.equals("300")) {
            // The about views are bound before the request starts, because its response writes
            // into them.
            initResCache();
            requestData();
        }
    }

    public void loadPage(){
        // "300" and unknown values load nothing here; the two document modes pick their page by
        // countryFlag.
        if(enterType.equals("100")) {
            webView.loadUrl("http://cs.ecqun.com/mobile/rand?id=YOUR_APP_ID&scheme=1");
        }else if(enterType.equals("200")) {
            webView.loadUrl("http://www.company.example/");
        }else if(USER_AGREEMENT_KEY.equals(enterType)){
            if(TextUtils.equals("1", countryFlag)) {
                webView.loadUrl(userAgreementCnUrl);
            }else{
                webView.loadUrl(userAgreementEnUrl);
            }
        }else if(PRIVACY_KEY.equals(enterType)){
            if(TextUtils.equals("1", countryFlag)) {
                webView.loadUrl(privacyCnUrl);
            }else{
                webView.loadUrl(privacyEnUrl);
            }
        }
    }
}
