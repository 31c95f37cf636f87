/*
 * Static-only helper around TLSService: init writes the SDK app ID, account type and timeout into
 * TLSConfiguration, then initializes the SDK with the context; logout clears one user's stored
 * info.
 */
package com.tencent.qcloud.sdk;

import android.content.Context;

public class TlsBusiness {
    private TlsBusiness() {
    }

    public static void init(Context context) {
        // SDK AppID and account type issued by the service
        TLSConfiguration.setSdkAppid(0L);
        TLSConfiguration.setAccountType(0);
        TLSConfiguration.setTimeout(8000);
        TLSService.getInstance().initTlsSdk(context);
    }

    public static void logout(String userid) {
        TLSService.getInstance().clearUserInfo(userid);
    }
}
