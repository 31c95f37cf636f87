/*
 * Compound view for logging in, or binding an account, with a country code, phone number and SMS
 * verification code. The constructor inflates the content layout, finds views and attaches
 * listeners, then reads the host Activity's Intent extras for the entry type, flag, session state
 * and default country code. Each text change runs setFormate to show the clear button and to
 * enable or color the get-code and login buttons. A throttled get-code click sends a GET request,
 * and a success starts a one-second Timer whose ticks reach handler as message 101. The host must
 * forward onActivityResult to onPhoneCodeResult and call setCancle when it is destroyed.
 */
package com.dorrafen.psa.activity.bindlogin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.bindlogin.activity.LoginBindActivity;
import com.dorrafen.psa.activity.bindlogin.activity.PhoneCodeActivity;
import com.dorrafen.psa.activity.bindlogin.model.LoginParameterModel;
import com.dorrafen.psa.activity.bindlogin.model.PhoneCodeModel;
import com.dorrafen.psa.activity.bindlogin.model.ThirdLoginConfiguRationModel;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.mqtt.message.MqttUtil;
import com.dorrafen.psa.model.parsedata.LoginInfo_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.zendeNo.UpdateChecker;
import com.zendeNo.UpdateManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录view
 */

public class PhoneLoginView extends LinearLayout implements View.OnClickListener, RequestCallback {
    /**
     * 国家码
     */
    private TextView mobcodeText;
    /**
     * 国家码描述
     */
    private TextView descText;
    /**
     * 获取验证码
     */
    private TextView validCodeButton;
    /**
     * 登录
     */
    private TextView loginButton;
    /**
     * 手机号输入框
     */
    private EditText mobileEdit;
    /**
     * 验证码输入框
     */
    private EditText validCodeEdit;
    /**
     * 清除按钮
     */
    private LinearLayout clearLayout;
    /**
     * 国家码布局
     */
    private RelativeLayout mobcodeLayout;
    /**
     * 进入类型
     */
    private String type;
    /**
     * login——登陆页 ， accountandsecurity——切账户页
     */
    public static String LOGIN_TYPE = "login";
    /**
     * type is compared with these two values only; for any other value initText keeps the layout's
     * login-button text and doLogin sends nothing.
     */
    public static String ACCOUNT_SECURITY_TYPE = "accountandsecurity";
    /**
     * 国家码
     */
    private String mobcode;
    /**
     * 是否是session 超时
     */
    private boolean sessionOut;
    /**
     * 验证码倒数计时
     */
    private int countdownSeconds = 60;
    /**
     * 验证码倒数计时Timer
     */
    private Timer countdownTimer;
    /**
     * 国家码选择requestCode
     */
    private int phoneCodeRequestCode = 100;
    /**
     * 验证码倒计时后缀
     */
    private String countdownSuffix;
    /**
     * 是否在倒计时
     */
    private boolean counting;
    /**
     * 获取短信验证码URL
     */
    private String validCodePath = "/app/sys/getmobilevalidcode";
    /**
     * Re-fetched from getInstance on every code request.
     */
    private AsyncHttpController requestManager;
    /**
     * 国家码切账户动态必传后台
     */
    private String flag;
    /**
     * Holds the last update dialog shown from a 1656 message.
     */
    private UpdateChecker upgradeDialog = null;

    /**
     * Order matters: the layout must be inflated before findViews looks up children, and the views
     * must exist before initIntentData writes to them. The context has to be an Activity, since
     * initIntentData, onClick and goToMain cast it.
     */
    public PhoneLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.login_phonecontent_layout, this);
        findViews();
        initIntentData();
    }
    /**
     * Builds the URL from the stored login base URL, the fixed path, and mobcode, mobile and flag
     * as query parameters; for mobcode "86", mobile "12345" and an empty flag the tail is
     * "/app/sys/getmobilevalidcode?mobcode=86&mobile=12345&type=".
     */
    private void getMobileValidCode() {
        String mobilestr = mobileEdit.getText().toString() == null ? "" : mobileEdit.getText().toString();
        String url = CookieTool.getValue(getContext(), CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + validCodePath
                + "?mobcode=" + mobcode + "&mobile=" + mobilestr + "&type=" + flag;
        requestManager = AsyncHttpController.getInstance(getContext());
        requestManager.get(getContext(), url, 1, false, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccessOther(Object response) {

                    }

                    @Override
                    public void onHaiSuccess(Object response) {
                        try {
                            JSONObject responses = (JSONObject) response;
                            // Only a response code of "0" starts the countdown; other codes change
                            // nothing, and a missing code key throws JSONException, which is
                            // printed and swallowed.
                            if ("0".equals(responses.getString("code"))) {
                                // The null check keeps a second Timer from starting while one
                                // runs; the reference is nulled only when the countdown ends in
                                // the 101 handler branch, while setCancle cancels without nulling.
                                if (countdownTimer == null) {
                                    counting = true;
                                    countdownSeconds = 60;
                                    countdownTimer = new Timer();
                                    CountdownTask task = new CountdownTask();
                                    // First tick after one second, then one per second; the button
                                    // stays disabled until setFormate(true) runs at the end.
                                    countdownTimer.schedule(task, 1000, 1000);
                                    validCodeButton.setEnabled(false);
                                    validCodeButton.setTextColor(getContext().getResources().getColor(R.color.edt_registor_hintStr));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Recomputes the clear button, the get-code button and the login button from the trimmed
     * inputs and mobcode. With clear true, used when a countdown ends, the get-code label and
     * enabled state are reset. With clear false, used on every edit, only its color changes, so a
     * running countdown label and disabled state are kept.
     */
    private void setFormate(boolean clear) {
        String mobile = mobileEdit.getText().toString().trim();
        String validcode = validCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
        // For mobcode "86" the number must be exactly 11 characters; any other code accepts any
        // non-empty number.
        if ("86".equals(mobcode)) {
            if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                validCodeButton.setTextColor(getContext().getResources().getColor(R.color.edt_registor_hintStr));
                if (clear) {
                    validCodeButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Login_GetValidNum));
                    validCodeButton.setEnabled(false);
                }
            } else {
                if (clear) {
                    validCodeButton.setTextColor(getContext().getResources().getColor(R.color.global_orange));
                    validCodeButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Login_GetValidNum));
                    validCodeButton.setEnabled(true);
                    validCodeButton.setTextColor(getContext().getResources().getColor(R.color.global_orange));
                } else {
                    // Grey while counting, orange otherwise; the enabled state is left as it is.
                    if (counting) {
                        validCodeButton.setTextColor(getContext().getResources().getColor(R.color.edt_registor_hintStr));
                    } else {
                        validCodeButton.setTextColor(getContext().getResources().getColor(R.color.global_orange));
                    }
                }
            }
            // Login needs both fields, and with "86" an 11-character number and a 6-character
            // code, so 10 digits or a 5-character code keep it disabled.
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(validcode)) {
                loginButton.setEnabled(false);
                loginButton.setBackground(getContext().getResources().getDrawable(R.drawable.login_enable_values));
            } else {
                if (mobile.length() == 11 && validcode.length() == 6) {
                    loginButton.setEnabled(true);
                    loginButton.setBackground(getContext().getResources().getDrawable(R.drawable.login_values));
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(getContext().getResources().getDrawable(R.drawable.login_enable_values));
                }
            }
        } else {
            if (TextUtils.isEmpty(mobile) || mobile.length() <= 0) {
                validCodeButton.setTextColor(getContext().getResources().getColor(R.color.edt_registor_hintStr));
                if (clear) {
                    validCodeButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Login_GetValidNum));
                    validCodeButton.setEnabled(false);
                }
            } else {
                if (clear) {
                    validCodeButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Login_GetValidNum));
                    validCodeButton.setEnabled(true);
                    validCodeButton.setTextColor(getContext().getResources().getColor(R.color.global_orange));
                } else {
                    if (counting) {
                        validCodeButton.setTextColor(getContext().getResources().getColor(R.color.edt_registor_hintStr));
                    } else {
                        validCodeButton.setTextColor(getContext().getResources().getColor(R.color.global_orange));
                    }
                }
            }
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(validcode)) {
                loginButton.setEnabled(false);
                loginButton.setBackground(getContext().getResources().getDrawable(R.drawable.login_enable_values));
            } else {
                // Outside "86" only the code length is checked, and it must be exactly 6.
                if (mobile.length() > 0 && validcode.length() == 6) {
                    loginButton.setEnabled(true);
                    loginButton.setBackground(getContext().getResources().getDrawable(R.drawable.login_values));
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(getContext().getResources().getDrawable(R.drawable.login_enable_values));
                }
            }
        }

    }

    /**
     * Runs on the Timer's own thread, so it only decrements the counter and posts 101; the label
     * is changed in handler, which runs on the looper of the thread that built the view.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            // From 60 the ticks show 59, 58 and so on down to 0, then -1; at -1 the handler stops
            // the Timer and resets the button, about 61 seconds after the request succeeded.
            countdownSeconds--;
            Message msg = new Message();
            msg.what = 101;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = null;
        switch (id) {
            // Emptying the field also fires textWatcher, whose setFormate hides the clear button
            // and disables the login button.
            case R.id.ll_userclear:
                mobileEdit.setText("");
                clearLayout.setVisibility(View.GONE);
                break;
            case R.id.rll_mobcode:
                // The picker gets the entry type; its result comes back through the host's
                // onActivityResult to onPhoneCodeResult, matched by phoneCodeRequestCode 100.
                intent = new Intent(getContext(), PhoneCodeActivity.class);
                intent.putExtra("type", type);
                ((Activity) getContext()).startActivityForResult(intent, phoneCodeRequestCode);
                break;
            case R.id.tv_validcoderes:
                // Clicks less than 1000 ms after the last accepted one are ignored: with a click
                // accepted at t, a click at t+400 returns here, and one at t+1200 goes through and
                // becomes the new reference.
                int time = (int) System.currentTimeMillis();
                if (Math.abs(time - lastClickTime) > 1000) {
                    lastClickTime = time;
                } else {
                    return;
                }
                //获取验证码
                onValidCodeClick();
                break;
            case R.id.tv_loginres:
                //登录
                doLogin();
                break;
        }
    }

    /**
     * Left empty; the code request uses its own HaiResponseHandler instead.
     */
    @Override
    public void onError(Object requestTag) {

    }

    /**
     * Stops future ticks but keeps the Timer reference, so in this instance the null check in
     * onHaiSuccess will not start another countdown.
     */
    public void setCancle() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * @Title: initIntentData
     * @Description:接收传过来的intent
     * @return:void           : void
     */
    private void initIntentData() {
        // Missing string extras become "", so type and flag are never null. Without the "model"
        // extra mobcode stays null, the non-"86" input rules apply, and the country labels keep
        // their layout text.
        Intent intent = ((Activity) getContext()).getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            sessionOut = intent.getBooleanExtra("sessionOUT", false);
            flag = intent.getStringExtra("flag") == null ? "" : intent.getStringExtra("flag");
            ThirdLoginConfiguRationModel model = (ThirdLoginConfiguRationModel) intent.getSerializableExtra("model");
            //根据不同type 显示不同的内容。
            if (null != model) {
                mobcode = model.getDefmobcode();
                mobcodeText.setText("+" + mobcode);
                descText.setText(model.getDefdesc());
                validCodeButton.setTextColor(getContext().getResources().getColor(R.color.edt_registor_hintStr));
                // The 11-character cap matches the "86" rule in setFormate; other codes allow up
                // to 20.
                if ("86".equals(mobcode)) {
                    mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                }
            }
        }
        // Runs even when there is no Intent, so the default texts are always set.
        initText();
    }

    /**
     * @Title: initText
     * @Description:设置默认文案
     * @param:
     * @return:void           : void
     */
    private void initText() {
        // The leading space gives labels such as "59 " followed by the localized seconds text.
        countdownSuffix = " " + ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Login_CountDownSecond);
        mobileEdit.setHint(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Login_PleaseEnterMobileNum));
        validCodeEdit.setHint(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Login_PleaseEnterValidNum));
        validCodeButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Login_GetValidNum));
        if (LOGIN_TYPE.equals(type)) {
            loginButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.LogIn));
        } else if (ACCOUNT_SECURITY_TYPE.equals(type)) {
            loginButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.journal_selectcichu));
        }

    }

    /**
     * @Title: findViews
     * @Description: 初始化控件
     * @param:
     * @return:void           : void
     */
    private void findViews() {
        // Runs before initIntentData, and setListeners needs these fields set.
        mobcodeText = (TextView) findViewById(R.id.tv_mobcode);
        descText = (TextView) findViewById(R.id.tv_desc);
        validCodeButton = (TextView) findViewById(R.id.tv_validcoderes);
        loginButton = (TextView) findViewById(R.id.tv_loginres);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        validCodeEdit = (EditText) findViewById(R.id.et_validcode);
        clearLayout = (LinearLayout) findViewById(R.id.ll_userclear);
        mobcodeLayout = (RelativeLayout) findViewById(R.id.rll_mobcode);
        setListeners();
    }

    /**
     * @Title: setListeners
     * @Description: 监听
     * @param:
     * @return:void           : void
     */
    private void setListeners() {
        mobcodeLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        validCodeButton.setOnClickListener(this);
        // One watcher serves both inputs, so editing either re-runs setFormate(false).
        mobileEdit.addTextChangedListener(textWatcher);
        validCodeEdit.addTextChangedListener(textWatcher);
        // Starts disabled; only setFormate enables it.
        loginButton.setEnabled(false);
    }


    /**
     * @Title: doLogin
     * @Description: 登录请求
     * @param:
     * @return:void           : void
     */
    private void doLogin() {
        // Reads untrimmed text, unlike setFormate, so surrounding spaces are sent as typed.
        String mobile = mobileEdit.getText().toString() == null ? "" : mobileEdit.getText().toString();
        String validCode = validCodeEdit.getText().toString() == null ? "" : validCodeEdit.getText().toString();
        // Login: oauthtype LOGIN_MOBILE and bindtype BIND_MOBILE go to loginOk together with
        // handler. handler is private and is passed only here and to getBackVersionData, so every
        // message but 101 reaches it through those calls.
        if (LOGIN_TYPE.equals(type)) {
            LoginInfo_ParseData data = LoginInfo_ParseData.getInstance();
            LoginParameterModel model = new LoginParameterModel();
            model.setOauthtype(LoginParameterModel.LOGIN_MOBILE);
            model.setBindtype(LoginParameterModel.BIND_MOBILE);
            model.setMobcode(mobcode);
            model.setMobile(mobile);
            model.setValidcode(validCode);
            data.loginOk(getContext(), handler, model);
        } else if (ACCOUNT_SECURITY_TYPE.equals(type)) {
            LoginParameterModel model = new LoginParameterModel();
            model.setBindtype(LoginParameterModel.BIND_MOBILE);
            model.setMobcode(mobcode);
            model.setMobile(mobile);
            model.setValidcode(validCode);
            model.setIsvalid("1");
            ThirdLoginUtil.bindAccount(getContext(), model, "");
        }
    }

    /**
     * @Title: markSkipped
     * @Description: 跳过登录
     * @param:
     * @return:void           : void
     */
    private void markSkipped() {
        // Stores skip = "true" in the private "memory_skip" preferences; commit writes
        // synchronously before goToMain starts the next screen.
        SharedPreferences pref = getContext().getSharedPreferences("memory_skip", getContext().MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("skip", "true");
        edit.commit();
    }

    protected int lastClickTime = 0;

    /**
     * @Title: onValidCodeClick
     * @Description: 获取验证码
     * @param:
     * @return:void           : void
     */
    private void onValidCodeClick() {
        // Same number rule as setFormate, applied to untrimmed text; an invalid number returns
        // without a request.
        String mobile = mobileEdit.getText().toString();
        if ("86".equals(mobcode)) {
            if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(mobile) || mobile.length() <= 0) {
                return;
            }
        }
        getMobileValidCode();

    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the view, so all
     * branches touch views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows msg.obj as an error dialog when it is non-empty; any exception from the
                // dialog is swallowed.
                case 258:
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            DialogHelper.getInstance().showListDialog(
                                    getContext(),
                                    R.string.error, result, R.string.ok, null,
                                    false);
                        } catch (Exception e) {
                        }
                    }
                    break;
                // Records the skip preference, then opens the main screen and finishes the host.
                case 257:
                    markSkipped();
                    goToMain();
                    break;
                // Toasts msg.obj when it is non-null.
                case 2116:
                    result = (String) msg.obj;
                    if (result != null) {
                        Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Requests version data, passing the same handler.
                case 1664:
                    LoginInfo_ParseData.getInstance().getBackVersionData(handler, getContext());
                    break;
                case 1665:
                    UpdateManager manager = new UpdateManager(getContext(), null);
                    manager.showVersionDialog();
                    break;
                // Builds an update dialog only from a non-empty map.
                case 1656:
                    HashMap<String, String> lastdatas = (HashMap<String, String>) msg.obj;
                    if (lastdatas != null && !lastdatas.isEmpty()) {
                        upgradeDialog = new UpdateChecker(getContext(), lastdatas);
                        upgradeDialog.showUpdateDialog((Activity) getContext());
                    }
                    break;

                // Opens the bind page with the LoginParameterModel carried in msg.obj.
                case 2114:
                    LoginParameterModel data = (LoginParameterModel) msg.obj;
                    LoginBindActivity.start(getContext(), data);
                    break;
                case 101:
                    validCodeButton.setText(countdownSeconds + countdownSuffix);
                    // counting must be set false before later edits run setFormate(false), or the
                    // button would stay grey; setFormate(true) restores the label and enables the
                    // button when the number is valid.
                    if (countdownSeconds < 0) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            // Nulling lets the check in onHaiSuccess start a new Timer on the next
                            // successful request.
                            countdownTimer = null;
                        }
                        counting = false;
                        setFormate(true);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * @Title: textWatcher :文本监听
     * @Description
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setFormate(false);
        }
    };


    /**
     * @Title: goToMain
     * @Description:退出当前，进入主页面
     * @param:
     * @return:void           : void
     */
    public void goToMain() {
        Intent intent = new Intent(getContext(), MainActivity1.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isRequestTelephone", true);
        getContext().startActivity(intent);
        // After a session timeout, any stored MQTT data is handled once and then cleared.
        if (sessionOut) {
            String mqtturl = (String) MqttManager.getInstance(getContext()).getMqData();
            if (!TextUtils.isEmpty(mqtturl)) {
                MqttUtil.handleArrived(getContext(), mqtturl, false);
                MqttManager.getInstance(getContext()).clearMqData();
            }
        }
        ((Activity) getContext()).finish();
    }

    /**
     * @Title: onPhoneCodeResult
     * @Description:选择国家码后回调
     * @param: requestCode
     * @param:data
     * @return:void           : void
     */
    public void onPhoneCodeResult(int requestCode, Intent data) {
        // The extra is read before requestCode is checked; only phoneCodeRequestCode (100) updates
        // mobcode, the labels and the length cap. setFormate is not re-run here, so the button
        // states update on the next edit.
        PhoneCodeModel phonecodemodel = (PhoneCodeModel) data.getSerializableExtra("model");
        if (phoneCodeRequestCode == requestCode) {
            //选择国家码
            mobcode = phonecodemodel.getMobcode();
            mobcodeText.setText("+" + mobcode);
            descText.setText(phonecodemodel.getDesc());
            // A new LengthFilter limits further input only; text already longer than the cap is
            // not cut.
            if ("86".equals(mobcode)) {
                mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            } else {
                mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            }
        }
    }
}
