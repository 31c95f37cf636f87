/*
 * Lets a user request a password reset by user ID and email. initDate creates the HTTP client and
 * progress dialog and fills in the last saved user ID from the "LoginPw2" preferences. The send
 * button checks both fields, then issues an asynchronous GET to the stored login URL plus
 * "/app/sys/resetpwd" and passes in the handler. The handler closes the progress dialog and shows
 * a toast or an error dialog depending on the message code. One TextWatcher serves both fields and
 * shows or hides each field's clear button.
 */
package com.dorrafen.psa.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetActivity extends BaseActivity implements TextWatcher {
    private EditText emailEdit, userIdEdit;
    private LinearLayout sendLayout, clearUserIdLayout, clearEmailLayout;
    private ImageView clearUserIdIcon, clearEmailIcon;
    /**
     * Created in initDate. The send click relies on it being set.
     */
    HttpUtil requestClient;
    private String logTag = "ResetActivity";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity has started finishing are dropped, so no
            // dialog is attached to a closing window.
            if (isFinishing())
                return;
            dismissDialog();
            int type = msg.what;
            switch (type) {
                // 263 shows the check-your-email toast, 264 shows the error text carried in
                // msg.obj, and 1285 shows an error dialog using the resource id in arg1. Any other
                // code only closes the progress dialog.
                case 263:
                    DialogHelper.getInstance().showToast(ResetActivity.this,
                            ResourceCache.getInstance(ResetActivity.this).getLocalizedString(R.string.CheckEmail));
                    break;
                case 264:
                    // A non-String obj or a failing dialog is caught and ignored, so a bad reply
                    // cannot crash the screen.
                    try {
                        String str = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(ResetActivity.this, R.string.error, str, R.string.ok, null, false);
                    } catch (Exception e) {
                    }

                    break;
                case 1285:
                    try {
                        dismissDialog();
                        int error = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(ResetActivity.this, R.string.error, error, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected void findViewById() {
        // One click listener serves the send button and both clear buttons, and this activity is
        // the text watcher for both fields.
        emailEdit = (EditText) findViewById(R.id.ed_reset_email);
        userIdEdit = (EditText) findViewById(R.id.ed_reset_userId);
        sendLayout = (LinearLayout) findViewById(R.id.layout_reset_send);
        clearUserIdLayout = (LinearLayout) findViewById(R.id.layout_imgClear1);
        clearEmailLayout = (LinearLayout) findViewById(R.id.layout_imgClear2);
        clearUserIdIcon = (ImageView) findViewById(R.id.reset_imageClear1);
        clearEmailIcon = (ImageView) findViewById(R.id.reset_imageClear2);
        emailEdit.addTextChangedListener(this);
        userIdEdit.addTextChangedListener(this);
        clearUserIdLayout.setOnClickListener(clickListener);
        clearEmailLayout.setOnClickListener(clickListener);
        sendLayout.setOnClickListener(clickListener);

        initResCache();
    }

    private void initResCache() {
        TextView btn_reset = (TextView) findViewById(R.id.btn_reset);

        userIdEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.login_userid));
        emailEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.email_address));
        btn_reset.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.done));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
        requestClient = new HttpUtil(this);

        SharedPreferences shre = getSharedPreferences("memory_skip", MODE_MULTI_PROCESS);
        String serverMode = shre.getString("mode", "");

        SharedPreferences preference2 = getSharedPreferences("LoginPw2", MODE_MULTI_PROCESS);
        // Fills in the last saved user ID. An empty stored value leaves the field blank.
        String userId = preference2.getString("login_userId2", "");
        if (!TextUtils.isEmpty(userId))
            userIdEdit.setText(userId);
    }

    @Override
    protected void initTitle(com.dorrafen.psa.activity.NavBarLayout titleLayout) {
        titleLayout.setTitle(R.string.reset_title);
        titleLayout.hideAction();
        titleLayout.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reset_pw_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int myid, Bundle data) {

    }

    //send request
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The single listener branches on the clicked view's id.
            switch (v.getId()) {
                case R.id.layout_reset_send:
                    String email = emailEdit.getText().toString().trim();
                    String userId = userIdEdit.getText().toString().trim();
                    // Both fields are trimmed, so whitespace-only input counts as empty. The user
                    // ID is checked before the email, and each failure shows its own error dialog.
                    if (userId.length() == 0) {
                        DialogHelper.getInstance().showListDialog(ResetActivity.this, R.string.error,
                                ResourceCache.getInstance(ResetActivity.this).getLocalizedString(R.string.login_please_input_valied_userID), R.string.ok, null, false);
                        return;
                    }
                    if (email.length() == 0) {
                        DialogHelper.getInstance().showListDialog(ResetActivity.this, R.string.error,
                                ResourceCache.getInstance(ResetActivity.this).getLocalizedString(R.string.login_please_input_valied_Email), R.string.ok, null, false);
                        return;
                    }
                    if (isValidEmail(email)) {
                        String keyValueStr = CookieTool.SessionKeys.loginUrl;
                        // The base URL is read from the saved login URL.
                        // CookieTool.SessionKeys.loginUrl is used both as the preference name and
                        // as the key.
                        String url = CookieTool.getValue(ResetActivity.this, keyValueStr, keyValueStr,
                                Context.MODE_MULTI_PROCESS);

                        try {
                            // Both values are URL-encoded as UTF-8, so characters such as '+' and
                            // '@' survive in the query. If encoding threw, the URL would be sent
                            // without the query.
                            url += "/app/sys/resetpwd?userid=" + URLEncoder.encode(userId, "utf-8") + "&email="
                                    + URLEncoder.encode(email, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Showing the dialog is guarded so that a failure there does not stop
                            // the request. The handler dismisses the dialog when a reply arrives.
                            pDialog.show();
                        } catch (Exception e) {
                        }
                        // The reply is delivered to handler, and 262 is the request code passed to
                        // HttpUtil.
                        requestClient.asyncHttpClientGet(handler, url, 262);

                    } else {
                        DialogHelper.getInstance().showListDialog(ResetActivity.this, R.string.error,
                                ResourceCache.getInstance(ResetActivity.this).getLocalizedString(R.string.login_please_input_valied_Email), R.string.ok, null, false);
                        return;
                    }
                    break;
                case R.id.layout_imgClear1:
                    userIdEdit.getText().clear();
                    break;
                case R.id.layout_imgClear2:
                    emailEdit.getText().clear();
                    break;
            }
        }
    };

    public boolean isValidEmail(String strEmail) {
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern reg1 = Pattern.compile(strPattern);
        Matcher matcher = reg1.matcher(strEmail);
        Logger.getLogger(logTag).log(matcher.matches());
        return matcher.matches();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The callback does not say which field changed, so both are re-read. Each clear button is
        // visible only while its trimmed field is non-empty, and is otherwise set INVISIBLE so it
        // keeps its layout space.
        String userId = userIdEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        if (userId.length() > 0) {
            clearUserIdLayout.setVisibility(View.VISIBLE);
        } else {
            clearUserIdLayout.setVisibility(View.INVISIBLE);
        }
        if (email.length() > 0) {
            clearEmailLayout.setVisibility(View.VISIBLE);
        } else {
            clearEmailLayout.setVisibility(View.INVISIBLE);
        }
    }
}
