package com.dorrafen.psa.tool.accessory;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorrafen.psa.app.PSAApplication;

/**
 * Short toast from anywhere, shown on the main thread with the application context.
 */
public class ToastUtil2 {

    public static void show(final String message) {
        // Posting to the main looper allows calls from any thread; the toast appears after the
        // main thread's current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PSAApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
