/*
 * Posts an auto-cancelling status-bar notification that opens the given Intent when tapped, but
 * skips a repeat of the id posted just before. The last id is kept in a static field shared by all
 * callers. A NullPointerException anywhere in these steps ends the call without posting.
 */
package com.dorrafen.psa.mqtt.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.Logger;

public class NotificationSender {
    private static int lastNotifyId = 0;

    private static String logTag = "NotificationReceiver";

    public static void showNotification(Context ctx, String msgText, Intent intent, int appName, int notifyId) {
        NotificationManager nm;

        try {
            nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

            long currentMS = System.currentTimeMillis();

            // Only an immediate repeat is dropped: ids 5, 5 post once, but 5, 7, 5 post three
            // times, and id 0 is never dropped.
            if (lastNotifyId != 0 && lastNotifyId == notifyId) {
                Logger.getLogger(logTag).debug("MessageID=" + lastNotifyId + "---------notifyId=" + notifyId);
                return;
            }
            lastNotifyId = notifyId;
            // The millisecond clock, truncated to int, gives each PendingIntent its own request
            // code, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
            // notification's PendingIntent.
            int requestCode = (int) currentMS;
            String notificationTitle = ctx.getString(appName);
            String apply_info = "";

            String tickerText = apply_info + msgText;

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            PendingIntent contentIntent = PendingIntent.getActivity(ctx, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            builder.setAutoCancel(true).setContentTitle(notificationTitle).setContentIntent(contentIntent)
                    .setContentText(msgText).setTicker(tickerText).setWhen(currentMS)
                    .setSmallIcon(R.drawable.icon_launcher);

            Notification n = builder.build();
            n.defaults = Notification.DEFAULT_SOUND;
            n.flags |= Notification.FLAG_AUTO_CANCEL;

            // Posting with an id that is already shown replaces that notification.
            nm.notify(notifyId, n);
        } catch (NullPointerException e) {
        }
    }

}
