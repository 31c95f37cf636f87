/*
 * Runs off the UI thread and hands each formatted time to the view through post. Only the view's
 * own thread may change its text.
 */
package com.dorrafen.psa.activity.tc.timer;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the current time (HH:mm:ss) in the given view once a second until interrupted.
 */
public class ClockTimerThread extends Thread {

    private TextView timeView;
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public ClockTimerThread(TextView timeView) {
        this.timeView = timeView;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            final String now = format.format(new Date());
            // now is final so that the posted Runnable can capture it.
            timeView.post(new Runnable() {
                @Override
                public void run() {
                    timeView.setText(now);
                }
            });
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // sleep clears the interrupt flag when it throws, so returning here is what ends
                // the loop.
                return;
            }
        }
    }
}
