// Stand-in for the XG (Tencent) push SDK's XGPushConfig: it keeps the settings it is given.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class XGPushConfig {
    private static final Map<String, String> settings = new HashMap<>();
    private static boolean debug;
    private static boolean otherPush;
    private static int badgeNum;

    /**
     * Only records the flag; the real SDK turns on its debug log output with it.
     */
    public static void enableDebug(Context context, boolean enable) { debug = enable; }
    public static void setMiPushAppId(Context context, String appId) { settings.put("miAppId", appId); }
    public static void setMiPushAppKey(Context context, String appKey) { settings.put("miAppKey", appKey); }
    public static void setMzPushAppId(Context context, String appId) { settings.put("mzAppId", appId); }
    public static void setMzPushAppKey(Context context, String appKey) { settings.put("mzAppKey", appKey); }
    public static void setOppoPushAppId(Context context, String appId) { settings.put("oppoAppId", appId); }
    public static void setOppoPushAppKey(Context context, String appKey) { settings.put("oppoAppKey", appKey); }
    public static void enableOtherPush(Context context, boolean enable) { otherPush = enable; }
    /**
     * Only zeroes a counter; the real SDK also clears the badge on the launcher icon.
     */
    public static void resetBadgeNum(Context context) { badgeNum = 0; }
    public static String getSetting(String key) { return settings.get(key); }
}
