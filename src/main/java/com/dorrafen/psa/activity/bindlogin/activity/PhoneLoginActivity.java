/*
 * Hosts the phone-number login screen, whose behaviour lives in PhoneLoginView (R.id.phoneView).
 * The activity only supplies the layout, hides the shared nav bar, shows the localized app name
 * and wires the back arrow to finish(). initDate loads third-party login configuration for the
 * login entry type. onActivityResult hands country-code picker results to the view, and Destroy
 * stops the view's verification-code countdown.
 */
package com.dorrafen.psa.activity.bindlogin.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bindlogin.view.PhoneLoginView;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;

/**
 * 手机号登录页面
 */

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 手机号登录
     */
    protected PhoneLoginView loginView;
    /**
     * 返回按钮
     */
    protected ImageView backImage;

    /**
     * 当前应用名称
     */
    protected TextView appNameText;

    @Override
    protected int getLayoutId() {
        return R.layout.login_phone_layout;
    }

    @Override
    protected void Destroy() {
        // Cancels the countdown Timer so its task stops posting tick messages to the view's
        // handler once the page is gone.
        loginView.setCancle();
    }

    @Override
    protected void findViewById() {
        loginView = (PhoneLoginView) findViewById(R.id.phoneView);
        appNameText = (TextView) findViewById(R.id.tv_appname);

        backImage = (ImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);

        appNameText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.app_name_out));
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        ThirdLoginUtil.loadThirdLoginConfig(this, PhoneLoginView.LOGIN_TYPE);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        findViewById(R.id.layout_nav_bar).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are dropped here, before super, since onPhoneCodeResult reads
        // a serializable extra from data.
        if (null == data) {
            return;
        }
        // The view checks requestCode itself and ignores codes other than its own.
        loginView.onPhoneCodeResult(requestCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
