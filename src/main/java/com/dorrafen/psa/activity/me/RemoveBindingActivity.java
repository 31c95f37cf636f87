/*
 * Shows a screen for removing one account binding, chosen by the "source" extra ("1" uses the
 * mobile-account resources, "2" the WeChat ones). start() packs sourceId and source into the
 * intent. findViewById binds the views and then reads the extras through getIntentData. initDate
 * calls refreshContent to fill in the text, title and icon. Tapping the button opens an OK/Cancel
 * dialog, and OK posts the source to cancelBindPath. On success the screen broadcasts the result
 * and finishes.
 */
package com.dorrafen.psa.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

/**
 * 移除绑定
 */
public class RemoveBindingActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancelBindButton;
    private TextView descView;
    private ImageView iconView;
    /**
     * Holds the intent's source code. It falls back to "0" when the extra is missing, and "0"
     * matches neither branch.
     */
    private String source = "";
    private String sourceId = "";

    /**
     * titleRes, message and iconRes keep these defaults when source is neither "1" nor "2", so 0
     * and "" reach the views.
     */
    private int titleRes = 0;
    private String message="";
    private int iconRes=0;

    private String cancelBindPath = "/app/sys/cancelbind";

    /**
     *  根据绑定来源刷新界面
     */
    private void refreshContent(){
            if ("1".equals(source)){
                message = ResourceCache.getInstance(this).getLocalizedString(R.string.Me_MobileAccBindMsg);//手机账号绑定
                titleRes = R.string.Me_MobileAcc;
                iconRes = R.drawable.login_phone;
            }else if ("2".equals(source)){
                message = ResourceCache.getInstance(this).getLocalizedString(R.string.Me_AccCancelBindConfirmMsg);//微信绑定
                titleRes = R.string.Me_WechatAcc;
                iconRes = R.drawable.login_wechat;
            }

        cancelBindButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Me_CancelBindAcc));
        // The message is followed by a space and the sourceId. The text is visible only for source
        // "1", because getIntentData hides it otherwise.
        descView.setText(message + " " + sourceId);
        // navBarLayout is assigned in initTitle, so that must have run before this call.
        navBarLayout.setTitle(titleRes);
        iconView.setImageResource(iconRes);
    }

    /**
     * 解除绑定网络请求
     */
    private void cancelBinding() {
        String strUrl = UrlBuilder.getInstance().buildUrlWithToken(this, cancelBindPath, null);

        RequestParams params = new RequestParams();
        // The server receives the raw source string as "type", for example "2" for WeChat.
        params.add("type", source);
        AsyncHttpController.getInstance(this).post(this, strUrl, params, 1,
                true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object response) {
                        // 解除绑定成功
                        mySendBroadcast("RemoveBindingActivity", Integer.valueOf(source), null);
                        finish();
                    }

                    @Override
                    public void onHaiSuccessOther(Object response) {
                    }
                });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing or empty sourceId becomes "", so the description never shows "null".
            if (TextUtils.isEmpty(intent.getStringExtra("sourceId"))) {
                sourceId = "";
            } else {
                sourceId = intent.getStringExtra("sourceId");
            }

            if (TextUtils.isEmpty(intent.getStringExtra("source"))) {
                source = "0";
            } else {
                source = intent.getStringExtra("source");
            }
            //现在只有手机绑定有数据需要显示,微信不需要显示
            if ("1".equals(source)){
                descView.setVisibility(View.VISIBLE);
            }else {
                descView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.removebindingactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        // Returning false means no receiver is needed, which is why oonReceive and
        // setBroadcaseFilter are empty.
        return false;
    }

    @Override
    protected void findViewById() {
        descView = findViewById(R.id.tvDesc);
        cancelBindButton = findViewById(R.id.tvBemoveBinding);
        iconView = findViewById(R.id.tvImage);
        cancelBindButton.setOnClickListener(this);
        // Reading the extras here, after the views are bound, lets getIntentData adjust descView
        // right away.
        getIntentData();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        refreshContent();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(RemoveBindingActivity.this);
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void oonReceive(String action, int errorCode, Bundle bundle) {

    }


    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvBemoveBinding) {
            // Both sources pick the same confirmation text. Any other source passes 0 as the
            // dialog's message.
            int message=0;
            if ("1".equals(source)){
                message = R.string.Me_AccCancelBindConfirmMsg;
            }else if ("2".equals(source)){
                message = R.string.Me_AccCancelBindConfirmMsg;
            }
            DialogHelper.getInstance().showOkCancelDialog(RemoveBindingActivity.this,
                    message,
                    R.string.Message,
                    0,0,null,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelBinding();
                }
            },false);
        }
    }


    /**
     * Builds the launching intent with the extras that getIntentData reads back under the same
     * keys.
     */
    public static void start(Activity activity, String sourceId, String source){
        Intent intent = new Intent(activity, RemoveBindingActivity.class);
        intent.putExtra("sourceId", sourceId);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }
}
