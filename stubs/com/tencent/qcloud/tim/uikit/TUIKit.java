// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) TUIKit: keeps the application context and configuration.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static Context appContext;
    private static int sdkAppId;
    private static TUIKitConfigs configs = TUIKitConfigs.getConfigs();

    public static void init(Context context, int appId, TUIKitConfigs configs) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sdkAppId = appId;
        if (configs != null) {
            TUIKit.configs = configs;
        }
    }

    public static Context getAppContext() { return appContext; }
    public static int getSdkAppId() { return sdkAppId; }
    public static TUIKitConfigs getConfigs() { return configs; }
}
