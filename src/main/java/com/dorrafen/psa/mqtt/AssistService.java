package com.dorrafen.psa.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper service that ForegroundService binds: it takes over the shared foreground notification
 * and removes it again, so the keep-alive service runs in the foreground without a visible
 * notification.
 */
public class AssistService extends Service {

    /**
     * Hands the binding side the service object itself. That only works when both run in the same
     * process.
     */
    public class AssistBinder extends Binder {
        public AssistService getService() {
            return AssistService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every binder points at this one service.
        return new AssistBinder();
    }
}
