/*
 * Sets up push registration. The constructor picks one of two sets of vendor channel IDs and keys
 * depending on the package check. registerPush passes them to the push SDK, enables those channels
 * and registers the device. The callback writes the result into ModuleConfig: the device token
 * goes into userId on success, or the error code and message into userName on failure, and the
 * other field is cleared each time.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.config.ModuleConfig;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushRegistrar {

    /**
     * Used for the package check and the debug switch; the other SDK calls use the application
     * instance from PSAApplication.
     */
    private Activity activity;

    private String miAppId;
    private String miAppKey;
    private String mzAppId;
    private String mzAppKey;
    private String oppoAppId;
    private String oppoAppKey;

    public PushRegistrar(Activity activity, Handler handler) {
        this.activity = activity;

        // Each field starts empty and is then filled by initAppKeys.
        miAppId = "";
        miAppKey = "";
        mzAppId = "";
        mzAppKey = "";
        oppoAppId = "";
        oppoAppKey = "";
        // Which set of keys is used depends on whether the app runs under the package
        // CommonUtils.isDefaultPackage checks for.
        initAppKeys();
    }

    private void initAppKeys() {

        if (CommonUtils.isDefaultPackage(activity)) {

            miAppId = "MI_PUSH_APP_ID_PLACEHOLDER_1";
            miAppKey = "MI_PUSH_APP_KEY_PLACEHOLDER_1";

            mzAppId = "MZ_PUSH_APP_ID_PLACEHOLDER_1";
            mzAppKey = "MZ_PUSH_APP_KEY_PLACEHOLDER_1";

            oppoAppId = "OPPO_PUSH_APP_ID_PLACEHOLDER_1";
            oppoAppKey = "OPPO_PUSH_APP_KEY_PLACEHOLDER_1";
        } else {
            miAppId = "MI_PUSH_APP_ID_PLACEHOLDER_2";
            miAppKey = "MI_PUSH_APP_KEY_PLACEHOLDER_2";

            mzAppId = "MZ_PUSH_APP_ID_PLACEHOLDER_2";
            mzAppKey = "MZ_PUSH_APP_KEY_PLACEHOLDER_2";

            oppoAppId = "OPPO_PUSH_APP_ID_PLACEHOLDER_2";
            oppoAppKey = "OPPO_PUSH_APP_KEY_PLACEHOLDER_2";
        }
    }

    /**
     * All configuration calls come before registerPush, so the SDK has the vendor IDs and keys
     * when it registers.
     */
    public void registerPush() {
         /*初始化信鸽SDK*/
        XGPushConfig.enableDebug(activity, false);
        XGPushConfig.setMiPushAppId(PSAApplication.getInstance(), miAppId);
        XGPushConfig.setMiPushAppKey(PSAApplication.getInstance(),miAppKey);
        XGPushConfig.setMzPushAppId(PSAApplication.getInstance(), mzAppId);
        XGPushConfig.setMzPushAppKey(PSAApplication.getInstance(), mzAppKey);
        XGPushConfig.setOppoPushAppId(PSAApplication.getInstance(), oppoAppId);
        XGPushConfig.setOppoPushAppKey(PSAApplication.getInstance(), oppoAppKey);
        XGPushConfig.enableOtherPush(PSAApplication.getInstance(), true);
        // An exception thrown by the registerPush call itself is discarded and leaves ModuleConfig
        // unchanged.
        try {
            /*注册信鸽sdk*/
            XGPushManager.registerPush(PSAApplication.getInstance(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Log.i("TPush", "注册成功，设备token为：" + data);
                    ModuleConfig.userId = data.toString();
                    ModuleConfig.userName = "";
                }


                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Log.i("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    // On failure, userName becomes the code and message joined by ";", so code 2
                    // with message "err" gives "2;err".
                    ModuleConfig.userName = errCode+";"+msg;
                    ModuleConfig.userId = "";
                }
            });

        } catch (Exception e) {
        }
    }






}
