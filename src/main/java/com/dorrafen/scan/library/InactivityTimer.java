/*
 * Schedules activity.finish on the main thread five minutes after the last onActivity call; the
 * constructor starts that countdown and shutdown cancels it.
 */
package com.dorrafen.scan.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面长时间（5分钟）没有扫到结果时关闭界面
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * 重新开始计时
     */
    public void onActivity() {
        // Removing first keeps at most one pending finisher, so each call restarts the full delay.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
