// Stand-in for the XG (Tencent) push SDK's XGPushManager (a push service): registration hands back a device token made once per install; no pushes arrive, and local notifications are shown only while the process lives.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "xg_push_stand_in";

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            // A random token is saved once and handed back on every later call, whereas the real
            // SDK gets its token from the push service.
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        if (callback == null) {
            return;
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken, 0);
            }
        });
    }

    public static void unregisterPush(Context context) {
        // Only the saved token is cleared, so the next registration makes a new one; the real SDK
        // unregisters with the service.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void cancelNotifaction(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /** Shows the message at its date and time (at once when that is past) while the process lives. */
    public static long addLocalNotification(Context context, final XGLocalMessage message) {
        final Context app = context.getApplicationContext();
        long delay = 0;
        if (message.getDate() != null) {
            try {
                // Hour and minute may come unpadded ("9", "5"); the calendar rolls 24:00 over.
                Calendar at = Calendar.getInstance();
                at.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(message.getDate()));
                at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(message.getHour().trim()));
                at.set(Calendar.MINUTE, Integer.parseInt(message.getMin().trim()));
                delay = Math.max(0, at.getTimeInMillis() - System.currentTimeMillis());
            } catch (ParseException | NumberFormatException e) {
                delay = 0;
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager == null) {
                    return;
                }
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(PREFS, PREFS, NotificationManager.IMPORTANCE_DEFAULT));
                    builder = new Notification.Builder(app, PREFS);
                } else {
                    builder = new Notification.Builder(app);
                }
                builder.setSmallIcon(app.getApplicationInfo().icon)
                        .setContentTitle(message.getTitle())
                        .setContentText(message.getContent())
                        .setAutoCancel(true);
                manager.notify(message.getNotificationId(), builder.build());
            }
        }, delay);
        return message.getNotificationId();
    }
}
