// Stand-in for Tencent Bugly's crash reporting service, which would send reports to its own servers: it reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
