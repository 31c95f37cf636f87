// Stand-in for the XG (Tencent) push SDK's XGPushManager (a push service): with no push service here registration fails with a network error.
package com.tencent.android.tpush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    public static final int ERROR_NETWORK = 10100;

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null, ERROR_NETWORK, "no push service");
            }
        });
    }

    public static void unregisterPush(Context context) {
    }

    public static void cancelNotifaction(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
