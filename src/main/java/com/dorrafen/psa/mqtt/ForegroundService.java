/*
 * Keeps the app process in the foreground by showing a notification under one shared id. A start
 * intent with ACTION_START_FOREGROUND calls startKeepAlive. Below SDK 18 that calls
 * startForeground directly; otherwise it binds AssistService, and the connection callback puts
 * both services in the foreground with the same notification id. The helper then leaves the
 * foreground and is unbound. onBind returns null, so this service can only be started, not bound.
 */
package com.dorrafen.psa.mqtt;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.ContractDetailActivity;

/**
 * 常驻服务
 */
public class ForegroundService extends Service {
    /**
     * The same id is used by this service and by AssistService in onServiceConnected, so both post
     * to one notification slot.
     */
    public static int notificationId = 101;
    public static String ACTION_START_FOREGROUND = "start_foreground_service";
    private String TAG = "ForegroundService";
    private ForegroundService.AssistConnection assistConnection;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "魅族服务onDestroyid ");
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "魅族服务已经开启 " + "id " + startId + ": " + intent);
        // Any other action, or an intent with no action, only logs and changes nothing.
        if (ACTION_START_FOREGROUND.equals(intent.getAction())) {
            startKeepAlive();
        }
        // If the system kills the service, it is not recreated on its own; a new start intent is
        // needed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification buildNotification() {
        Intent intent = new Intent(this, ContractDetailActivity.class);
        // Tapping the notification opens ContractDetailActivity, using request code 0 and no
        // flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, intent, 0);
        Notification.Builder builder = new Notification.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_launcher))
                .setSmallIcon(R.drawable.icon_launcher)
                .setTicker("pushSRunning")
                .setWhen(System.currentTimeMillis())
                .setContentTitle("PushSevice foreground")
                .setContentText("pushSRunning")
                .setContentIntent(pendingIntent);
        return builder.build();
    }


    public void startKeepAlive() {

        // For example, on SDK 17 the notification is posted directly, while on SDK 18 or higher
        // the helper-binding path is taken.
        int SHADOW_SERVICE_SDK_INT = 18;

        if (Build.VERSION.SDK_INT < SHADOW_SERVICE_SDK_INT) {
            startForeground(notificationId, buildNotification());
        } else {
            // Bind the helper service so it can share the notification and then remove it again
            if (assistConnection == null) assistConnection = new AssistConnection();
            Intent bindIntent = new Intent(this, AssistService.class);
            bindService(bindIntent, assistConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private class AssistConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "MyService: onServiceConnected");
            Service assistService = ((AssistService.AssistBinder) service).getService();
            // Order matters: this service enters the foreground first, then the helper posts the
            // same id and stops with removal. This leaves this service in the foreground while the
            // helper's hold on that id is released.
            startForeground(notificationId, buildNotification());
            assistService.startForeground(notificationId, buildNotification());
            assistService.stopForeground(true);
            // Unbinding and clearing the field lets the next startKeepAlive call create a fresh
            // connection instead of reusing a used one.
            unbindService(assistConnection);
            assistConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "MyService: onServiceDisconnected");
        }
    }
}
