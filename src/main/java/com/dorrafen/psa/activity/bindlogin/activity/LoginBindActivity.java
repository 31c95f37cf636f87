/*
 * Binds by signing in with an existing account: it reads a LoginParameterModel from the "model"
 * extra that start() supplies, fills in the typed user id and password, and passes it with handler
 * to LoginInfo_ParseData.loginOk. Every result comes back as a message on handler, which first
 * dismisses the progress dialog. On success it stores a skip flag and the typed credentials in
 * shared preferences, then opens MainActivity1 with the same model. Failures show an error dialog,
 * and the version codes open update dialogs. One TextWatcher keeps the two clear buttons in step
 * with both fields.
 */
package com.dorrafen.psa.activity.bindlogin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bindlogin.model.LoginParameterModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.parsedata.LoginInfo_ParseData;
import com.dorrafen.psa.tool.DialogHelper;
import com.zendeNo.UpdateChecker;
import com.zendeNo.UpdateManager;

import java.util.HashMap;

/**
 * 已有账号登陆
 */
public class LoginBindActivity extends BaseActivity implements View.OnClickListener {

    protected EditText userEdit;
    protected EditText pwdEdit;
    protected TextView submitView;
    protected LinearLayout userClearLayout;
    protected LinearLayout pwdClearLayout;

    /**
     * Filled from the launching intent in getIntentData; doLogin writes the credentials into it
     * and goToMain forwards it to the main screen.
     */
    protected LoginParameterModel loginParam;

    public static String BIND_WECHAT_URL = "/app/sys/bindwechat";
    public static String BIND_MOBILE_URL = "/app/sys/bindmobile";

    @Override
    protected int getLayoutId() {
        return R.layout.bind_login_layout;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        // Returns false, and the filter and receive hooks below are left empty, unlike screens
        // that add filter actions.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mfilter) {

    }

    @Override
    protected void oonReceive(String intentAction, int mNetErrCode, Bundle bundle2) {

    }

    private void initHints() {
        userEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.login_userid));
        pwdEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.login_pw));
        submitView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
    }

    @Override
    protected void findViewById() {
        userEdit = (EditText) findViewById(R.id.et_user);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        submitView = (TextView) findViewById(R.id.tv_submitres);
        userClearLayout = (LinearLayout) findViewById(R.id.ll_userclear);
        pwdClearLayout = (LinearLayout) findViewById(R.id.ll_pwdclear);

        // Listeners and hints are set only after all five views are looked up, since both steps
        // use them.
        bindListeners();
        initHints();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Sets up the progress dialog that doLogin shows, before any click can reach it.
        createProgressDialog(this);

        getIntentData();

    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        mNavBarLayout.setHomeAsUp(this);
        mNavBarLayout.setTitle(R.string.Login_BindAccount);
    }

    private void bindListeners() {
        submitView.setOnClickListener(this);
        userClearLayout.setOnClickListener(this);
        pwdClearLayout.setOnClickListener(this);
        userEdit.addTextChangedListener(textWatcher);
        pwdEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_userclear:
                // Clearing the user also clears the password and hides both clear buttons.
                userEdit.setText("");
                pwdEdit.setText("");
                userClearLayout.setVisibility(View.GONE);
                pwdClearLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_pwdclear:
                pwdEdit.setText("");
                pwdClearLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_submitres:
                doLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by both fields: any change re-reads both trimmed values, so a field holding only
     * spaces hides its clear button.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String user = userEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString().trim();

            if (TextUtils.isEmpty(user)) {
                userClearLayout.setVisibility(View.GONE);
            } else {
                userClearLayout.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(pwd)) {
                pwdClearLayout.setVisibility(View.GONE);
            } else {
                pwdClearLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    private UpdateChecker upgradeDialog = null;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the activity. Messages arriving once the activity is finishing are ignored;
     * otherwise the progress dialog is dismissed before the switch, even for codes with no case.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (LoginBindActivity.this.isFinishing()) {
                return;
            }
            LoginBindActivity.this.dismissDialog();
            switch (msg.what) {
                case 257://登录成功
                    saveSkipFlag();//存欢迎页面的标记
                    saveLoginCache();
                    goToMain();
                    break;
                case 258://登录失败
                    String errorstr = (String) msg.obj;
                    // The error text comes in msg.obj; an empty one shows nothing, and any
                    // exception while showing the dialog is swallowed.
                    if (!TextUtils.isEmpty(errorstr)) {
                        try {
                            DialogHelper.getInstance().showListDialog(LoginBindActivity.this, R.string.error, errorstr, R.string.ok, null, false);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 1656:
                    // Version data arrives as a String map; a null or empty map shows no dialog,
                    // and the checker is kept in upgradeDialog.
                    HashMap<String, String> versionsMap = (HashMap<String, String>) msg.obj;
                    if (versionsMap != null && !versionsMap.isEmpty()) {
                        upgradeDialog = new UpdateChecker(LoginBindActivity.this, versionsMap);
                        upgradeDialog.showUpdateDialog(LoginBindActivity.this);
                    }
                    break;
                case 1665:
                    new UpdateManager(LoginBindActivity.this, null).showVersionDialog();
                    break;
                case 1664:
                    // Passes this same handler, so the version request reports back through
                    // handleMessage.
                    LoginInfo_ParseData.getInstance().getBackVersionData(handler, LoginBindActivity.this);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private void getIntentData() {
        Intent lIntent = getIntent();

        if (lIntent != null) {
            // loginParam stays null when the intent has no "model" extra, and the method returns
            // early.
            loginParam = (LoginParameterModel) lIntent.getSerializableExtra("model");

            if (lIntent.getStringExtra("type") != null) {
                String bindtype = lIntent.getStringExtra("type");
            }
        }

        if (loginParam == null) {
            return;
        }

        String bindtype = loginParam.getBindtype();
    }

    private void doLogin() {

        String user = userEdit.getText().toString().trim() == null ? "" : userEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim() != null ? pwdEdit.getText().toString().trim() : "";

        // The model from the intent gets the trimmed id and password and is marked LOGIN_USER
        // before loginOk sends it; the outcome arrives later on handler.
        loginParam.setUserid(user);
        loginParam.setPwd(pwd);
        loginParam.setOauthtype(LoginParameterModel.LOGIN_USER);

        LoginInfo_ParseData lParseData = LoginInfo_ParseData.getInstance();
        try {
            // An exception while showing the progress dialog is ignored, so the login request
            // still goes out.
            pDialog.show();
        } catch (Exception e) {

        }
        lParseData.loginOk(this, handler, loginParam);

    }

    private void saveLoginCache() {
        // Called only on success; writes the trimmed id and password to the private "LoginPw2"
        // file with commit, which writes synchronously, and writes nothing when the id is empty.
        SharedPreferences sP = getSharedPreferences("LoginPw2",
                Context.MODE_PRIVATE);
        String user = userEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(user)) {
            SharedPreferences.Editor editor = sP.edit();
            editor.putString("login_userId2", user);
            editor.putString("login_pw2", pwd);
            editor.commit();
        }
    }

    private void saveSkipFlag() {
        SharedPreferences skSharedPreferences = getSharedPreferences(
                "memory_skip", Context.MODE_PRIVATE);
        SharedPreferences.Editor skEditor = skSharedPreferences.edit();
        // commit stores the "true" string synchronously, before goToMain leaves this screen.
        skEditor.putString("skip", "true");
        skEditor.commit();
    }

    public void goToMain() {
        Intent lIntent = new Intent(LoginBindActivity.this, MainActivity1.class);
        // CLEAR_TOP with NEW_TASK removes activities above an existing MainActivity1 in its task;
        // the two boolean extras and the model go with it, and finish closes this screen as well.
        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lIntent.putExtra("isRequestTelephone", true);
        lIntent.putExtra("isBindLogin", true);
        lIntent.putExtra("model", loginParam);
        startActivity(lIntent);
        finish();
    }


    /**
     * Packs the model under "model", the key getIntentData reads back.
     */
    public static void start(Context context, LoginParameterModel model) {
        Intent intent = new Intent(context, LoginBindActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }
}
