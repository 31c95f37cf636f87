// Stand-in for the Baidu Map SDK's SDKInitializer; the vendor SDK is not on Maven Central.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean initialized;
    private static boolean agreePrivacy;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
