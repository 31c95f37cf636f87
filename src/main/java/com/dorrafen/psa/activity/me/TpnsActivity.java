/*
 * Shows a success or failure message together with an identifier, and lets the user copy that
 * identifier. findViewById chooses the message by whether ModuleConfig.userId is empty, and puts
 * either the user ID or, on failure, the user name into tpnsView. The copy button copies whatever
 * tpnsView shows, so after a failure it copies the name.
 */
package com.dorrafen.psa.activity.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.tool.DialogHelper;

public class TpnsActivity extends BaseActivity {

    protected TextView resultView;
    protected TextView tpnsView;
    protected TextView copyView;

    @Override
    protected boolean registerReceiver() {
        return false;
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

    @Override
    protected int getLayoutId() {
        return R.layout.tpns_layout;
    }

    @Override
    protected void initDate(Bundle bundle) {

    }

    @Override
    protected void findViewById() {
        resultView = (TextView) findViewById(R.id.tv_tpnsres);
        tpnsView = (TextView) findViewById(R.id.tv_tpns);
        copyView = (TextView) findViewById(R.id.tv_copy);

        // A null or empty userId counts as failure, and the user name is shown in place of the ID.
        if(TextUtils.isEmpty(ModuleConfig.userId)){
            resultView.setText(ResourceCache.getInstance(TpnsActivity.this).getLocalizedString(R.string.Me_DevPushResFail));
            tpnsView.setText(ModuleConfig.userName);
        }else{
            resultView.setText(ResourceCache.getInstance(TpnsActivity.this).getLocalizedString(R.string.Me_DevPushResSuccess));
            tpnsView.setText(ModuleConfig.userId);
        }
        copyView.setText(ResourceCache.getInstance(TpnsActivity.this).getLocalizedString(R.string.copy));
        // Looked up once and kept final so the click listener can use it.
        final String copySuccess = ResourceCache.getInstance(TpnsActivity.this).getLocalizedString(R.string.Me_CopySuccess);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label, and its text is read at click time, so the copy matches
                // what tpnsView shows at that moment.
                ClipData clipData = ClipData.newPlainText(null, tpnsView.getText().toString());
                cm.setPrimaryClip(clipData);
                // A confirmation dialog follows each copy.
                DialogHelper.getInstance().showListDialog(TpnsActivity.this, R.string.Message, copySuccess, R.string.ok, null, false);
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navbar) {
        navBarLayout = navbar;
        navbar.setTitle(R.string.Me_DevPushInfo);
        navbar.setHomeAsUp(this);
    }
}
