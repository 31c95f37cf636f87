/*
 * Runs the sign-in screen: account and password fields, a privacy-agreement toggle that gates
 * every login button, and alternative phone and WeChat logins whose buttons appear only after a
 * third-login configuration is broadcast back. The base class calls findViewById to bind the views
 * and load saved state, and initDate to read the launch extras, while broadcasts arrive in
 * oonReceive. login hands a LoginParameterModel to LoginInfo_ParseData, which reports the outcome
 * to activityHandler. For the default package, a server list is fetched and the chosen portal is
 * stored under the loginUrl key, which in turn triggers ThirdLoginUtil.loadThirdLoginConfig.
 * SharedPreferences hold the agreement flag ("WRITEPRIVACY"), the remembered credentials
 * ("LoginPw2") and a skip flag written after a successful login.
 */
package com.dorrafen.psa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bindlogin.activity.LoginBindActivity;
import com.dorrafen.psa.activity.bindlogin.activity.PhoneLoginActivity;
import com.dorrafen.psa.activity.bindlogin.model.LoginParameterModel;
import com.dorrafen.psa.activity.bindlogin.model.ThirdLoginConfiguRationModel;
import com.dorrafen.psa.activity.bindlogin.view.PhoneLoginView;
import com.dorrafen.psa.activity.me.MePasswardActivity;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.MultiButtonDialog;
import com.dorrafen.psa.model.ServerListModel;
import com.dorrafen.psa.model.parsedata.LoginInfo_ParseData;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.mqtt.message.MqttUtil;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.state.AppState;
import com.dorrafen.psa.tool.TypedClickableSpan;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.ModuleVersionManager;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zendeNo.UpdateChecker;
import com.zendeNo.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements TextWatcher {

    private String logTag = "LoginActivity";
    private LinearLayout signInLayout;
    private EditText userIdInput;
    private EditText passwordInput;
    private TextView forgetPasswordText;
    private View loginContentView;
    /**
     * Set true by afterTextChanged whenever the user id field is non-empty, so a login with any
     * typed or restored user id normally saves credentials; reset by Destroy and by clearing the
     * user id.
     */
    private boolean rememberPassword = false;
    private LinearLayout rememberPasswordLayout;
    private ImageView rememberCheckbox;
    private ProgressBar progressBar;
    /**
     * Set by login() and read by saveLoginCredentials, so only LOGIN_USER attempts are written to
     * "LoginPw2"; WeChat logins are never persisted.
     */
    private String loginType;
    /**
     * Filled from the weChatBroadcast extra before login(LOGIN_WECHAT) reads it; it is stored even
     * when the privacy check then refuses the login.
     */
    private String wechatCode;
    private LoginParameterModel loginParameterModel = new LoginParameterModel();
    /**
     * True when the launch intent says the session timed out or conflicted; it is sent with the
     * login request and makes startMainActivity replay pending MQTT data.
     */
    private boolean sessionTimedOut = false;
    /**
     * Created only when an update message (1656) carries data; onRequestPermissionsResult uses it
     * for request code 100 and stays null-safe if no update was offered.
     */
    private UpdateChecker updateHelper = null;
    private ImageView settingIcon;
    private TextView appNameText;
    private LinearLayout otherLoginLayout;
    private TextView loginPhoneText;
    private TextView loginWechatText;
    /**
     * Last configuration received by broadcast; it stays null until one arrives and is passed
     * as-is to PhoneLoginActivity.
     */
    private ThirdLoginConfiguRationModel thirdLoginConfig;
    private LinearLayout clearUserLayout;
    private LinearLayout clearPasswordLayout;
    private ImageView clearUserIcon;
    private ImageView clearPasswordIcon;
    private View loginBgView;
    private LinearLayout pwdToggleLayout;
    private ImageView pwdToggleIcon;
    private TextView server1Text;
    private TextView server2Text;
    private TextView server3Text;
    /**
     * Portals of the listed servers, filled by showServerList in list order and written to
     * loginUrl when the matching server text is tapped.
     */
    private String server1Portal;
    private String server2Portal;
    private String server3Portal;
    private LinearLayout serverListLayout;
    protected TextView privacyText;
    /**
     * Kept as the string "0" or "1" rather than a boolean because it is stored in and read from
     * SharedPreferences as a string; any value other than "1" blocks the login buttons.
     */
    private String privacyAgreed = "0";
    private ImageView frontIcon;
    /**
     * Tracks the eye toggle; false means the password field masks its text.
     */
    private boolean pwdVisible = false;
    /**
     * Cleared the first time a server entry described as "TEST" is bound, after which
     * bindServerItem ignores every later entry, including later list responses.
     */
    private boolean serverSelectable = true;
    /**
     * Default server-list endpoint, used only when no "serverListUrl" value is stored.
     */
    private String serverListUrl = "https://server.example/admin/app/comm/serverlist";
    /**
     * Records whether some server entry was highlighted and saved; if none was, showServerList
     * falls back to the first entry.
     */
    private boolean serverSelected = false;

    @Override
    protected int getLayoutId() {
        return R.layout.login_unregisted;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Localises hints and labels and builds the agreement line from HTML links, then swaps the
     * links for TypedClickableSpan objects.
     */
    private void initResCache() {

        String tip = ResourceCache.getInstance(this).getLocalizedString(R.string.Login_Email) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.Me_MobileAcc) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.login_userid);
        userIdInput.setHint(tip);
        passwordInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.login_pw));
        ((TextView) this.findViewById(R.id.btn_login)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.LogIn));
        forgetPasswordText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.forgotpw));

        loginPhoneText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Login_Phone));
        loginWechatText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Login_WeChat));
        appNameText.setText(R.string.app_name_out);

        // Language index: an empty cookie falls back to the device country, giving "1" when it
        // matches localCountryCode (case ignored) and "0" otherwise.
        String langCode = CookieTool.getValue(this, CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(langCode)) {
            String country = Locale.getDefault().getCountry();
            if (ThirdLoginUtil.localCountryCode.equalsIgnoreCase(country)) {
                langCode = "1";
            } else {
                langCode = "0";
            }
        }
        String agreement = ResourceCache.getInstance(this).getLocalizedString(R.string.Public_UsePrivateFront);
        String userAgreement = "《" + ResourceCache.getInstance(this).getLocalizedString(R.string.System_UserAgreement) + "》";
        String privacy = "《" + ResourceCache.getInstance(this).getLocalizedString(R.string.System_Privacy) + "》";
        // For language "0" the agreement names drop the 《》 brackets and are joined with " and ";
        // every other code keeps the brackets and uses the "以及" connector.
        if (TextUtils.equals(langCode, "0")) {
            userAgreement = " " + ResourceCache.getInstance(this).getLocalizedString(R.string.System_UserAgreement);
            privacy = ResourceCache.getInstance(this).getLocalizedString(R.string.System_Privacy);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(agreement);
        // The href holds the TypedClickableSpan type constant rather than an address; the span
        // loop below reads it back through getURL() to tell the two agreements apart.
        builder.append("<a style=\"text-decoration:none;\" href='" + TypedClickableSpan.USER_TYPE + "'>" + userAgreement + "</a>");
        String s = null;
        if (TextUtils.equals(langCode, "0")) {
            builder.append("  " + "and" + "  ");
        } else {
            builder.append("以及");
        }
        builder.append("<a style=\"text-decoration:none;\" href='" + TypedClickableSpan.PRIVATE_TYPE + "'>" + privacy + "</a>");
        s = builder.toString();

        privacyText.setText(Html.fromHtml(s));
        // Setting the movement method makes the TextView keep its text as a Spannable, which the
        // cast a few lines down relies on.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = privacyText.getText();
        int end = text.length();
        Spannable spannable = (Spannable) privacyText.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Drops the URLSpans from the copy so only the typed spans added below react to taps;
        // start and end offsets are read from the original spannable, which still holds them.
        ssb.clearSpans();
        // Replace the plain URL spans with clickable agreement spans
        for (URLSpan urlSpan : urlSpans) {
            TypedClickableSpan clickSpan = new TypedClickableSpan(this, urlSpan.getURL(), langCode);
            ssb.setSpan(clickSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        privacyText.setText(ssb);
        // Removes the colour flash that a tapped link would otherwise show.
        privacyText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void Destroy() {
        rememberPassword = false;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        Intent intent = this.getIntent();
        if (intent != null) {
            sessionTimedOut = intent.getBooleanExtra("The_session_outtime", false);
            if (intent.getBooleanExtra("conflict", false)) {
                sessionTimedOut = true;
                MultiButtonDialog dialog = new MultiButtonDialog(this);
                dialog.setContentText(ResourceCache.getInstance(this).getLocalizedString(R.string.repeat_token));
                dialog.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.Message));
                dialog.setCancelButton(ResourceCache.getInstance(this).getLocalizedString(R.string.ok), null);
                dialog.show();
                TencentChatTool.ISLOGINED = false;
            } else {
                // For non-default packages launched with JUMPSITE true (the default), an empty
                // stored loginUrl sends the user to SiteActivity to set a site before signing in.
                if (!CommonUtils.isDefaultPackage(this)) {
                    boolean is = intent.getBooleanExtra("JUMPSITE", true);
                    if (is) {
                        String protal = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
                        if (TextUtils.isEmpty(protal)) {
                            Intent intent2 = new Intent(LoginActivity.this, SiteActivity.class);
                            intent2.putExtra("settings", "settings");
                            startActivity(intent2);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // The shared navigation bar is hidden; this screen draws its own header.
        findViewById(R.id.layout_nav_bar).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        if (action.equals("LOGIN_ACTION")) {
            Logger.getLogger(logTag).log("来着了" + resultCode);
            progressBar.setVisibility(View.GONE);
            dismissDialog();
            // rememberPassword is normally true here whenever the user id field has text, because
            // afterTextChanged sets it.
            if (rememberPassword) {
                saveLoginCredentials();
            }

        } else if (action.equals("weChatBroadcast")) {
            wechatCode = bundle.getString("code");
            // WeChat returns its code by broadcast, so the privacy check is repeated here; with
            // the agreement unchecked a toast names both agreements and no login starts.
            if (TextUtils.equals("0", privacyAgreed)) {
                String tip0 = ResourceCache.getInstance(LoginActivity.this).getLocalizedString(R.string.Public_AgreementIsCheck);
                String tip1 = "《" + ResourceCache.getInstance(LoginActivity.this).getLocalizedString(R.string.System_UserAgreement) + "》";
                String tip2 = "《" + ResourceCache.getInstance(LoginActivity.this).getLocalizedString(R.string.System_Privacy) + "》";
                ToastUtil.toastLongMessage(tip0 + tip1 + tip2);
                return;
            }
            login(LoginParameterModel.LOGIN_WECHAT);
        } else if (action.equals("ThirdLoginConfiguRationTool")) {
            if (bundle == null) {
                return;
            }
            // A "0" switch hides the matching login text. loginBgView is set visible first and
            // then decided by the WeChat branch, which runs last: for example, swmobile "1" with
            // swwechat "0" ends with loginBgView gone.
            ThirdLoginConfiguRationModel model = (ThirdLoginConfiguRationModel) bundle.getSerializable("model");
            thirdLoginConfig = model;
            String swmobile = model.getSwmobile();
            String swwechat = model.getSwwechat();
            loginBgView.setVisibility(View.VISIBLE);
            if ("0".equals(swmobile)) {
                loginPhoneText.setVisibility(View.GONE);
                loginBgView.setVisibility(View.VISIBLE);
            } else {
                loginPhoneText.setVisibility(View.VISIBLE);
            }

            // WeChat also stays hidden when requestWeChatLogin(false) returns false, even if the
            // server enables it.
            if ("0".equals(swwechat) || !CommonUtils.requestWeChatLogin(false)) {
                loginWechatText.setVisibility(View.GONE);
                loginBgView.setVisibility(View.GONE);
            } else {
                loginWechatText.setVisibility(View.VISIBLE);
            }
            // The whole alternative-login row is hidden only when both server switches are "0";
            // availability of WeChat does not affect this test.
            if ("0".equals(swmobile) && "0".equals(swwechat)) {
                otherLoginLayout.setVisibility(View.GONE);
            } else {
                otherLoginLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // The action strings must match those compared in oonReceive, or the broadcasts are never
        // delivered to it.
        filter.addAction("LOGIN_ACTION");
        filter.addAction("weChatBroadcast");
        filter.addAction("ThirdLoginConfiguRationTool");
    }

    @Override
    protected void findViewById() {
        AppState.reset();
        String protalTemp = CookieTool.SessionKeys.protalTemp;
        String value = CookieTool.getValue(this, protalTemp, protalTemp, Context.MODE_MULTI_PROCESS);
        // A stored temporary portal replaces loginUrl, so the next login and server highlight use
        // it.
        if (!TextUtils.isEmpty(value)) {
            Logger.getLogger(logTag).log("获取临时URL=" + value);
            CookieTool.clearValues(this, CookieTool.SessionKeys.loginUrl);
            CookieTool.saveValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, value);
            Logger.getLogger(logTag).log("获取存储的URL" + CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS));
        }
        // Creates pDialog, which login() shows while the request runs.
        this.createProgressDialog(this);
        userIdInput = (EditText) this.findViewById(R.id.ed_login_userId);
        passwordInput = (EditText) this.findViewById(R.id.ed_login_pw);
        rememberCheckbox = (ImageView) this.findViewById(R.id.login_checkbox);
        signInLayout = (LinearLayout) this.findViewById(R.id.layout_login_signIn);
        forgetPasswordText = (TextView) this.findViewById(R.id.tv_forget_password);
        clearUserLayout = (LinearLayout) findViewById(R.id.layout_imgClear1);
        clearPasswordLayout = (LinearLayout) findViewById(R.id.layout_imgClear2);
        clearUserIcon = (ImageView) findViewById(R.id.login_imageClear1);
        clearPasswordIcon = (ImageView) findViewById(R.id.login_imageClear2);
        progressBar = (ProgressBar) findViewById(R.id.cirCly_progressBar);
        progressBar.setVisibility(View.GONE);
        rememberPasswordLayout = (LinearLayout) this.findViewById(R.id.login_remember_password);
        settingIcon = (ImageView) findViewById(R.id.iv_setting);
        appNameText = (TextView) findViewById(R.id.tv_appname);
        otherLoginLayout = (LinearLayout) findViewById(R.id.ll_loginOther);
        loginPhoneText = (TextView) findViewById(R.id.tv_loginPhone);
        loginWechatText = (TextView) findViewById(R.id.tv_loginWechat);
        loginBgView = findViewById(R.id.view_loginbg);
        pwdToggleLayout = (LinearLayout) findViewById(R.id.ll_pwdshowhidden);
        pwdToggleIcon = (ImageView) findViewById(R.id.iv_pwd);
        server1Text = (TextView) findViewById(R.id.tv_server1);
        server2Text = (TextView) findViewById(R.id.tv_server2);
        server3Text = (TextView) findViewById(R.id.tv_server3);
        privacyText = (TextView) findViewById(R.id.tv_front);
        frontIcon = (ImageView) findViewById(R.id.iv_front);
        // The agreement flag must be loaded before the check below; if it is not "1", the privacy
        // dialog opens right away at startup.
        loadPrivacyState();
        if (TextUtils.equals("1", privacyAgreed)) {
            frontIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            showPrivacyDialog();
            frontIcon.setBackgroundResource(R.drawable.selproj01);
        }

        loginContentView = findViewById(R.id.view);
        // Watchers are added before restoreSavedLogin fills the fields, so restoring a saved user
        // id already runs afterTextChanged and sets rememberPassword and the clear icons.
        userIdInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        clearUserLayout.setOnClickListener(clickListener);
        clearPasswordLayout.setOnClickListener(clickListener);
        signInLayout.setOnClickListener(clickListener);
        forgetPasswordText.setOnClickListener(clickListener);
        settingIcon.setOnClickListener(clickListener);
        loginWechatText.setOnClickListener(clickListener);
        loginPhoneText.setOnClickListener(clickListener);
        server1Text.setOnClickListener(clickListener);
        server2Text.setOnClickListener(clickListener);
        server3Text.setOnClickListener(clickListener);
        frontIcon.setOnClickListener(clickListener);
        pwdToggleLayout.setOnClickListener(clickListener);
        findViewById(R.id.rll).setVisibility(View.GONE);
        server1Text = (TextView) findViewById(R.id.tv_server1);
        server2Text = (TextView) findViewById(R.id.tv_server2);
        server3Text = (TextView) findViewById(R.id.tv_server3);
        serverListLayout = (LinearLayout) findViewById(R.id.ll_serverlist);
        // initResCache needs the bound views, and updateServerVisibility runs last because its
        // network callback writes to the server views.
        initResCache();
        restoreSavedLogin();
        showVersion();

        updateServerVisibility();
    }

    /**
     * commit writes synchronously, so the flag is on disk before the next screen reads it.
     */
    private void savePrivacyState(String agree) {
        SharedPreferences sp = getSharedPreferences("WRITEPRIVACY", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("PRIVACY", agree);
        ed.commit();
    }

    /**
     * Requests the server list with a language code and the app version, then passes any entries
     * to showServerList; only a response whose code is "2" with a non-empty "datas" array changes
     * the screen.
     */
    private void requestServerList() {
        final String languageCookieName = CookieTool.LanguageKeys.languageCookieName;
        final String languageCode = CookieTool.LanguageKeys.languageIndex;
        String cookie = CookieTool.getValue(this, languageCookieName, languageCode, Context.MODE_MULTI_PROCESS);
        String s = null;
        // Cookie "1" maps to localCountryCode and any other stored value to foreignCountryCode;
        // with no cookie the device country decides, compared here case-sensitively.
        if (TextUtils.isEmpty(cookie)) {
            String country = Locale.getDefault().getCountry();
            if (ThirdLoginUtil.localCountryCode.equals(country)) {
                s = ThirdLoginUtil.localCountryCode;
            } else {
                s = ThirdLoginUtil.foreignCountryCode;
            }
        } else {
            if ("1".equals(cookie)) {
                s = ThirdLoginUtil.localCountryCode;
            } else {
                s = ThirdLoginUtil.foreignCountryCode;
            }
        }
        final String lan = s;
        String version = null;
        // If the package lookup fails, version stays null and is sent as the text "null".
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 服务器列表地址：设置了serverListUrl时取设置的地址
        String listUrl = CookieTool.getValue(this, "serverListUrl", "serverListUrl", Context.MODE_MULTI_PROCESS);
        String url = (TextUtils.isEmpty(listUrl) ? serverListUrl : listUrl) + "?language=" + lan + "&frontversion=" + version;
        Log.i("tag", "getServerList==" + url);
        com.zhy.http.okhttp.builder.GetBuilder requestBuilder = com.zhy.http.okhttp.OkHttpUtils.get();
        requestBuilder.url(url);
        requestBuilder.build().execute(new com.zhy.http.okhttp.callback.StringCallback() {

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                // Failures are only logged, so the server list keeps its layout state and no
                // portal is chosen by this request.
                Log.e("TAG", "onError: " + arg1.toString());
            }

            @Override
            public void onResponse(String arg0, int arg1) {
                Log.e("TAG", "onResponse: " + arg0.toString());
                JSONObject jsonObject = JSON.parseObject(arg0);
                String code = jsonObject.getString("code");
                if ("2".equals(code)) {
                    JSONArray array = jsonObject.getJSONArray("datas");
                    if (array != null && array.size() > 0) {
                        List<ServerListModel> models = JSON.parseArray(array.toString(), ServerListModel.class);
                        showServerList(new ArrayList<ServerListModel>(models));
                    }
                }
            }
        });
    }

    /**
     * Default packages pick a server from the fetched list; other packages hide the list and show
     * the settings icon that opens SiteActivity.
     */
    private void updateServerVisibility() {
        if (CommonUtils.isDefaultPackage(this)) {
            loginContentView.setVisibility(View.VISIBLE);
            settingIcon.setVisibility(View.GONE);
            serverListLayout.setVisibility(View.VISIBLE);
            requestServerList();
        } else {
            loginContentView.setVisibility(View.VISIBLE);
            settingIcon.setVisibility(View.VISIBLE);
            serverListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Missing keys give empty strings, so a fresh install shows empty fields and leaves
     * rememberPassword false.
     */
    private void restoreSavedLogin() {
        SharedPreferences sharedPreferences = getSharedPreferences("LoginPw2", Context.MODE_MULTI_PROCESS);
        String userIdStr = sharedPreferences.getString("login_userId2", "");
        String passwordStr = sharedPreferences.getString("login_pw2", "");
        userIdInput.setText(userIdStr);
        passwordInput.setText(passwordStr);
    }

    /**
     * A missing or empty value is treated as not agreed ("0").
     */
    private void loadPrivacyState() {
        SharedPreferences sp = getSharedPreferences("WRITEPRIVACY", MODE_MULTI_PROCESS);
        privacyAgreed = sp.getString("PRIVACY", "");
        if (TextUtils.isEmpty(privacyAgreed)) {
            privacyAgreed = "0";
        }
    }

    /**
     * Only the agree button sets and saves "1"; the other button just closes the dialog, so it
     * opens again at the next gated action or onRestart.
     */
    private void showPrivacyDialog() {
        DialogHelper.getInstance().showPrivacyDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyAgreed = "1";
                savePrivacyState("1");
                DialogHelper.getInstance().dismissPrivacyDialog();
                frontIcon.setBackgroundResource(R.drawable.selproj02);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.getInstance().dismissPrivacyDialog();
            }
        });
    }

    /**
     * Fills the version placeholder of app_version; if anything throws, the two views keep their
     * layout visibility.
     */
    private void showVersion() {

        TextView textShowVersion = (TextView) this.findViewById(R.id.app_version);
        TextView textDetail = (TextView) findViewById(R.id.app_detail);
        try {
            String currentVersion = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            String app_version = getResources().getString(R.string.app_version);
            textShowVersion.setText(DialogHelper.formatPlaceholders(app_version, new String[]{currentVersion}));
            textShowVersion.setVisibility(View.VISIBLE);
            textDetail.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the trimmed user id and password into "LoginPw2", the same file restoreSavedLogin
     * reads; nothing is saved when the user id is empty.
     */
    private void saveLoginCredentials() {
        if (LoginParameterModel.LOGIN_USER.equals(loginType)) {
            SharedPreferences sharedPreferences = getSharedPreferences("LoginPw2", Context.MODE_PRIVATE);
            String userIdString = userIdInput.getText().toString().trim();
            String userPwString = passwordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(userIdString)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("login_userId2", userIdString);
                editor.putString("login_pw2", userPwString);
                editor.commit();
            }
        }
    }

    /**
     * Written only on the success path (message 257), just before leaving for the main screen.
     */
    private void saveSkipFlag() {
        SharedPreferences sp = getSharedPreferences("memory_skip", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("skip", "true");
        ed.commit();
    }

    /**
     * CLEAR_TOP with NEW_TASK and finish() keep the login screen out of the back stack.
     */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity1.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isRequestTelephone", true);
        startActivity(intent);
        // After a timeout or conflict, MQTT data held by MqttManager is handed to
        // MqttUtil.handleArrived and then cleared so it is delivered once.
        if (sessionTimedOut) {
            String currentUser = (String) MqttManager.getInstance((Context) this).getMqData();
            if (!TextUtils.isEmpty(currentUser)) {
                MqttUtil.handleArrived(this, currentUser, false);
                MqttManager.getInstance((Context) this).clearMqData();
            }
        }
        this.finish();
    }

    /**
     * Receives the outcome messages that LoginInfo_ParseData sends for the handler passed to
     * loginOk and getBackVersionData.
     */
    private Handler activityHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the screen has started finishing are dropped, so no
            // dialog is shown on a closing activity.
            if (isFinishing()) {
                return;
            }
            // Most cases dismiss the progress dialog first; 1665 does not.
            switch (msg.what) {
                case 258: // login failed with a message
                    dismissDialog();
                    if (rememberPassword) {
                        saveLoginCredentials();
                    }
                    // An empty message leaves the failure silent apart from the dismissed dialog.
                    String errorMessage = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMessage)) {
                        try {
                            DialogHelper.getInstance().showListDialog(LoginActivity.this, R.string.error, errorMessage, R.string.ok, null, false);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 1285: // error given as a string resource id
                    dismissDialog();
                    try {
                        // arg1 carries the resource id of the error text.
                        int messageRes = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(LoginActivity.this, R.string.error, messageRes, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;
                case 261: // password has to be changed
                    dismissDialog();
                    final String value = (String) msg.obj;
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // The confirm button opens MePasswardActivity with "changedpas" set to
                            // "1" and the trimmed user id from the field.
                            DialogHelper.getInstance().showListDialogWithCancel(LoginActivity.this, R.string.PromptMessage, value, R.string.me_change_password, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent thisIntent = new Intent(LoginActivity.this, MePasswardActivity.class);
                                    String userId = userIdInput.getText().toString().trim();
                                    thisIntent.putExtra("changedpas", "1");
                                    thisIntent.putExtra("login_userId", userId);
                                    startActivity(thisIntent);
                                }
                            }, null, false);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 257: // login succeeded
                    dismissDialog();
                    // Disabling the sign-in button stops a second login from starting before
                    // finish() runs.
                    signInLayout.setEnabled(false);
                    if (rememberPassword) {
                        saveLoginCredentials();
                    }
                    saveSkipFlag();
                    startMainActivity();
                    break;
                case 1656: // version update info
                    dismissDialog();
                    HashMap<String, String> upgradeMap = (HashMap<String, String>) msg.obj;
                    if (upgradeMap != null && !upgradeMap.isEmpty()) {
                        updateHelper = new UpdateChecker(LoginActivity.this, upgradeMap);
                        updateHelper.showUpdateDialog(LoginActivity.this);
                    }
                    break;
                case 1664:
                    dismissDialog();
                    // Passes this same handler on, so the version data comes back here as another
                    // message.
                    LoginInfo_ParseData.getInstance().getBackVersionData(activityHandler, LoginActivity.this);
                    break;
                case 1665:
                    new UpdateManager(LoginActivity.this, null).showVersionDialog();
                    break;
                case 2114: // account has to be bound
                    dismissDialog();
                    // The server asked for account binding; the model in msg.obj is forwarded to
                    // LoginBindActivity.
                    LoginParameterModel loginParameterModel = (LoginParameterModel) msg.obj;
                    LoginBindActivity.start(LoginActivity.this, loginParameterModel);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * One listener serves every clickable view; it switches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_front:
                    // Flips the agreement flag, updates the check icon and saves the new value at
                    // once.
                    if (TextUtils.equals("0", privacyAgreed)) {
                        privacyAgreed = "1";
                        frontIcon.setBackgroundResource(R.drawable.selproj02);
                        savePrivacyState("1");
                    } else {
                        privacyAgreed = "0";
                        frontIcon.setBackgroundResource(R.drawable.selproj01);
                        savePrivacyState("0");
                    }
                    break;
                case R.id.ll_pwdshowhidden://显示隐藏密码
                    pwdVisible = !pwdVisible;
                    if (pwdVisible) {
                        pwdToggleIcon.setBackgroundResource(R.drawable.app_pwdshow);
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        pwdToggleIcon.setBackgroundResource(R.drawable.app_pwdhidden);
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Moves the cursor to the end after the transformation changes, so typing
                    // continues after the existing text.
                    passwordInput.setSelection(passwordInput.getText().length());
                    break;
                case R.id.tv_server1:
                    // The alternative-login row is hidden until the configuration for the new
                    // portal is broadcast back and oonReceive decides what to show.
                    otherLoginLayout.setVisibility(View.GONE);
                    // The tapped server becomes the stored loginUrl used by later requests; its
                    // text turns orange and the others black.
                    CookieTool.saveValue(LoginActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, server1Portal);
                    server1Text.setTextColor(getResources().getColor(R.color.orange));
                    server2Text.setTextColor(getResources().getColor(R.color.Black));
                    server3Text.setTextColor(getResources().getColor(R.color.Black));
                    if (getIntent() != null) {
                        // Loading the third-login configuration is skipped when the launch intent
                        // has allowDialog set to true.
                        if (!getIntent().getBooleanExtra("allowDialog", false)) {
                            ThirdLoginUtil.loadThirdLoginConfig(LoginActivity.this, PhoneLoginView.LOGIN_TYPE);
                        }
                    } else {
                        ThirdLoginUtil.loadThirdLoginConfig(LoginActivity.this, PhoneLoginView.LOGIN_TYPE);
                    }
                    break;
                case R.id.tv_server2:
                    otherLoginLayout.setVisibility(View.GONE);
                    CookieTool.saveValue(LoginActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, server2Portal);
                    server2Text.setTextColor(getResources().getColor(R.color.orange));
                    server1Text.setTextColor(getResources().getColor(R.color.Black));
                    server3Text.setTextColor(getResources().getColor(R.color.Black));
                    if (getIntent() != null) {
                        if (!getIntent().getBooleanExtra("allowDialog", false)) {
                            ThirdLoginUtil.loadThirdLoginConfig(LoginActivity.this, PhoneLoginView.LOGIN_TYPE);
                        }
                    } else {
                        ThirdLoginUtil.loadThirdLoginConfig(LoginActivity.this, PhoneLoginView.LOGIN_TYPE);
                    }
                    break;
                case R.id.tv_server3:
                    otherLoginLayout.setVisibility(View.GONE);
                    CookieTool.saveValue(LoginActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, server3Portal);
                    server3Text.setTextColor(getResources().getColor(R.color.orange));
                    server1Text.setTextColor(getResources().getColor(R.color.Black));
                    server2Text.setTextColor(getResources().getColor(R.color.Black));
                    if (getIntent() != null) {
                        if (!getIntent().getBooleanExtra("allowDialog", false)) {
                            ThirdLoginUtil.loadThirdLoginConfig(LoginActivity.this, PhoneLoginView.LOGIN_TYPE);
                        }
                    } else {
                        ThirdLoginUtil.loadThirdLoginConfig(LoginActivity.this, PhoneLoginView.LOGIN_TYPE);
                    }
                    break;
                case R.id.tv_loginWechat:
                    // WeChat login is only requested here; its code comes back through the
                    // weChatBroadcast handled in oonReceive.
                    if (TextUtils.equals("1", privacyAgreed)) {
                        frontIcon.setBackgroundResource(R.drawable.selproj02);
                        ModuleVersionManager.getInstance().clearModelCache(LoginActivity.this);
                        CommonUtils.requestWeChatLogin(true);
                    } else {
                        showPrivacyDialog();
                        frontIcon.setBackgroundResource(R.drawable.selproj01);
                    }
                    break;
                case R.id.tv_loginPhone: {
                    if (TextUtils.equals("1", privacyAgreed)) {
                        frontIcon.setBackgroundResource(R.drawable.selproj02);
                        ModuleVersionManager.getInstance().clearModelCache(LoginActivity.this);
                        Intent intent = new Intent(LoginActivity.this, PhoneLoginActivity.class);
                        intent.putExtra("type", PhoneLoginView.LOGIN_TYPE);
                        intent.putExtra("flag", "1");
                        // Forwards the last broadcast configuration, which is null if none has
                        // arrived yet.
                        intent.putExtra("model", thirdLoginConfig);
                        startActivity(intent);
                    } else {
                        showPrivacyDialog();
                        frontIcon.setBackgroundResource(R.drawable.selproj01);
                    }
                }
                break;
                case R.id.iv_setting:
                    Intent intent = new Intent(LoginActivity.this, SiteActivity.class);
                    intent.putExtra("settings", "settings");
                    startActivity(intent);
                    break;
                case R.id.layout_login_signIn:
                    if (TextUtils.equals("1", privacyAgreed)) {
                        frontIcon.setBackgroundResource(R.drawable.selproj02);
                        ModuleVersionManager.getInstance().clearModelCache(LoginActivity.this);
                        login(LoginParameterModel.LOGIN_USER);
                    } else {
                        showPrivacyDialog();
                        frontIcon.setBackgroundResource(R.drawable.selproj01);
                    }
                    break;
                case R.id.tv_forget_password:
                    Intent forgetIntent = new Intent(LoginActivity.this, ResetActivity.class);
                    startActivity(forgetIntent);
                    break;
                case R.id.layout_imgClear1:
                    // Clearing the user id makes afterTextChanged clear the saved "LoginPw2"
                    // credentials and turn remembering off.
                    userIdInput.getText().clear();
                    passwordInput.getText().clear();
                    break;
                case R.id.layout_imgClear2:
                    passwordInput.getText().clear();
                    break;
                case R.id.login_remember_password:
                    // Remembering can be turned on only when both fields have trimmed text;
                    // turning it off removes "entity" and "LoginPw2".
                    if (!rememberPassword) {
                        String userName = userIdInput.getText().toString().trim();
                        String password = passwordInput.getText().toString().trim();
                        if (userName.length() == 0 || password.length() == 0) {
                            return;
                        }
                        rememberPassword = true;
                        rememberCheckbox.setBackground(getResources().getDrawable(R.drawable.check_box_selected));
                    } else {
                        rememberPassword = false;
                        rememberCheckbox.setBackground(getResources().getDrawable(R.drawable.check_box_unselected));
                        getSharedPreferences("entity", Context.MODE_PRIVATE).edit().clear().commit();
                        getSharedPreferences("LoginPw2", Context.MODE_PRIVATE).edit().clear().commit();
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (updateHelper != null) {
                        updateHelper.checkUpdate();
                    }
                } else {
                    // A null or empty permissions array, or a null first entry, gives an empty
                    // name and the generic access toast.
                    String permission = (permissions != null && permissions.length > 0) ? permissions[0] == null ? "" : permissions[0] : "";
                    if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.open_the_phone_access), Toast.LENGTH_SHORT).show();
                    }
                    if (updateHelper != null) {
                        updateHelper.dismissNotice();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Builds the request for the given type and starts it; the result arrives on activityHandler.
     */
    public void login(String loginType) {
        this.loginType = loginType;
        String userId = userIdInput.getText().toString().trim();
        String userPwdTwo = passwordInput.getText().toString().trim();

        LoginParameterModel loginParameterModel = new LoginParameterModel();
        if (LoginParameterModel.LOGIN_USER.equals(loginType)) {
            // Only the user id is required; an empty password is still sent.
            if (userId.length() == 0) {
                DialogHelper.getInstance().showListDialog(this, R.string.error, ResourceCache.getInstance(this).getLocalizedString(R.string.login_please_input_valied_userID), R.string.ok, null, false);
                return;
            }
            loginParameterModel.setUserid(userId);
            loginParameterModel.setPwd(userPwdTwo);
        } else if (LoginParameterModel.LOGIN_WECHAT.equals(loginType)) {
            loginParameterModel.setOauthcode(wechatCode);
            loginParameterModel.setBindtype(LoginParameterModel.BIND_WECHAT);
        }
        loginParameterModel.setOauthtype(loginType);
        loginParameterModel.setSessionOUT(sessionTimedOut);
        pDialog.show();
        LoginInfo_ParseData.getInstance().loginOk(this, activityHandler, loginParameterModel);
    }


    /**
     * Colours one server entry and may store its portal. A "TEST" entry is stored at once and
     * hides the list; otherwise, with no stored portal, only the region entry is highlighted and
     * saved, and with a stored portal the entry whose portal matches is highlighted.
     */
    private void bindServerItem(TextView textView, ServerListModel model, boolean region) {
        String portal = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        if (serverSelectable) {
            if ("TEST".equals(model.getDesc())) {
                serverSelected = true;
                serverSelectable = false;
                serverListLayout.setVisibility(View.GONE);
                CookieTool.saveValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, model.getPortal());
            } else {
                serverListLayout.setVisibility(View.VISIBLE);
                // Example: with no stored portal and two servers, the first call (region true)
                // saves and highlights server 1 and the second leaves server 2 black.
                if (TextUtils.isEmpty(portal)) {
                    if (region) {
                        serverSelected = true;
                        textView.setTextColor(getResources().getColor(R.color.q_blue));
                        CookieTool.saveValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, model.getPortal());
                        if (getIntent() != null) {
                            if (!getIntent().getBooleanExtra("allowDialog", false)) {
                                ThirdLoginUtil.loadThirdLoginConfig(LoginActivity.this, PhoneLoginView.LOGIN_TYPE);
                            }
                        } else {
                            ThirdLoginUtil.loadThirdLoginConfig(LoginActivity.this, PhoneLoginView.LOGIN_TYPE);
                        }
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.Black));
                    }
                } else if (portal.equals(model.getPortal())) {
                    serverSelected = true;
                    textView.setTextColor(getResources().getColor(R.color.q_blue));
                    if (getIntent() != null) {
                        if (!getIntent().getBooleanExtra("allowDialog", false)) {
                            ThirdLoginUtil.loadThirdLoginConfig(LoginActivity.this, PhoneLoginView.LOGIN_TYPE);
                        }
                    } else {
                        ThirdLoginUtil.loadThirdLoginConfig(LoginActivity.this, PhoneLoginView.LOGIN_TYPE);
                    }
                } else {
                    textView.setTextColor(getResources().getColor(R.color.Black));
                }
                // The label is set only for non-TEST entries, so a TEST entry's text view keeps
                // its layout text.
                textView.setText(model.getDesc());
            }
        }
    }

    /**
     * Fills up to three server texts in list order, enabling and showing only the used ones.
     */
    private void showServerList(List<ServerListModel> list) {
        if (list == null || list.size() == 0)
            return;
        // Lists longer than three match none of these branches, so only the fallback below runs.
        if (list.size() == 1) {
            bindServerItem(server1Text, list.get(0), true);
            server1Portal = list.get(0).getPortal();
            server1Text.setEnabled(true);
            server2Text.setEnabled(false);
            server3Text.setEnabled(false);
            server1Text.setVisibility(View.VISIBLE);
            server2Text.setVisibility(View.GONE);
            server3Text.setVisibility(View.GONE);
        }
        if (list.size() == 2) {
            bindServerItem(server1Text, list.get(0), true);
            bindServerItem(server2Text, list.get(1), false);
            server1Portal = list.get(0).getPortal();
            server2Portal = list.get(1).getPortal();
            server1Text.setEnabled(true);
            server2Text.setEnabled(true);
            server3Text.setEnabled(false);
            server1Text.setVisibility(View.VISIBLE);
            server2Text.setVisibility(View.VISIBLE);
            server3Text.setVisibility(View.GONE);
        }
        if (list.size() == 3) {
            bindServerItem(server1Text, list.get(0), true);
            bindServerItem(server2Text, list.get(1), false);
            bindServerItem(server3Text, list.get(2), false);
            server1Portal = list.get(0).getPortal();
            server2Portal = list.get(1).getPortal();
            server3Portal = list.get(2).getPortal();
            server1Text.setEnabled(true);
            server2Text.setEnabled(true);
            server3Text.setEnabled(true);
            server1Text.setVisibility(View.VISIBLE);
            server2Text.setVisibility(View.VISIBLE);
            server3Text.setVisibility(View.VISIBLE);
        }
        // If no entry matched the stored portal, the first server is highlighted and saved, and
        // its configuration is loaded.
        if (!serverSelected) {
            serverSelected = true;
            server1Text.setTextColor(getResources().getColor(R.color.q_blue));
            server1Portal = list.get(0).getPortal();
            CookieTool.saveValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, server1Portal);
            if (getIntent() != null) {
                if (!getIntent().getBooleanExtra("allowDialog", false)) {
                    ThirdLoginUtil.loadThirdLoginConfig(this, PhoneLoginView.LOGIN_TYPE);
                }
            } else {
                ThirdLoginUtil.loadThirdLoginConfig(this, PhoneLoginView.LOGIN_TYPE);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs for either field and shows each clear icon only while its trimmed text is non-empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String userName = userIdInput.getText().toString().trim();
        if (userName.length() > 0) {
            clearUserLayout.setVisibility(View.VISIBLE);
        } else {
            clearUserLayout.setVisibility(View.INVISIBLE);
        }
        String password = passwordInput.getText().toString().trim();
        if (password.length() > 0) {
            clearPasswordLayout.setVisibility(View.VISIBLE);
        } else {
            clearPasswordLayout.setVisibility(View.INVISIBLE);
        }

        // Example: deleting the last character of the user id turns remembering off and wipes
        // "entity2" and "LoginPw2"; typing one character sets it true again.
        if (userIdInput.getText().toString().trim().length() <= 0) {
            rememberPassword = false;
            rememberCheckbox.setBackground(getResources().getDrawable(R.drawable.check_box_unselected));
            getSharedPreferences("entity2", Context.MODE_PRIVATE).edit().clear().commit();
            getSharedPreferences("LoginPw2", Context.MODE_PRIVATE).edit().clear().commit();
        } else {
            rememberPassword = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppState.reset();
        if (TextUtils.equals("1", privacyAgreed)) {
            frontIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            showPrivacyDialog();
            frontIcon.setBackgroundResource(R.drawable.selproj01);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!CommonUtils.isDefaultPackage(this)) {
            if (getIntent() != null) {
                if (!getIntent().getBooleanExtra("allowDialog", false)) {
                    ThirdLoginUtil.loadThirdLoginConfig(this, PhoneLoginView.LOGIN_TYPE);
                }
            } else {
                ThirdLoginUtil.loadThirdLoginConfig(this, PhoneLoginView.LOGIN_TYPE);
            }
        }
    }
}
