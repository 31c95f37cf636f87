package com.dorrafen.psa.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the number of documents waiting for approval on the launcher icon.
 */
public class ApproveRequest {

    /**
     * Sends the count to the launcher through the common badge broadcast. False when the app has
     * no launcher activity to put the badge on.
     */
    public static boolean setBadgeCount(int count, Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return false;
        }
        ComponentName component = launchIntent.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
        return true;
    }
}
