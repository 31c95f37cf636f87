/*
 * A dialog that shows an animated "clocking" status with trailing dots, plus a range value with a
 * localized unit suffix, and reports every close through ResultCallback.onReset. The animation is
 * a Runnable that reposts itself on a Handler: onStart schedules it and onStop removes it, so it
 * runs only while the dialog is shown. setCallback must be called before the dialog can close,
 * because the cancel button and dismiss both call onReset without a null check.
 */
package com.dorrafen.psa.activity.tc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AttendanceMenuDialog extends Dialog {

    protected TextView cancelView;
    protected TextView nameView;
    protected TextView rangeView;
    private ResultCallback callback;
    private String unitSuffix;
    private String clockingText;
    private int dotCount = 0;
    /**
     * Created with no arguments, so it is bound to the Looper of the thread that constructs the
     * dialog, and the runnable updates views on that thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    public AttendanceMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        new ArrayList<>();
    }

    /**
     * Every dismissal calls onReset with an empty string, so a cancel tap reaches onReset twice:
     * once in the listener and once here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        callback.onReset("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_attendance_menu_layout);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        nameView = (TextView) findViewById(R.id.tv_name);
        rangeView = (TextView) findViewById(R.id.tv_range);
        cancelView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.cancel));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onReset("");
                dismiss();
            }
        });
        unitSuffix = " " + ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TC_Rice);
        clockingText = ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TC_Clocking);
        // Animates the trailing dots of the "clocking" text every 500 ms
        runnable = new Runnable() {
            // dotCount cycles 0→1 (one dot), 1→2 (two dots) and 2→0 (three dots), then the
            // runnable reposts itself for the next 500 ms step.
            @Override public void run() {
                if (dotCount == 0) {
                    dotCount++;
                    nameView.setText(clockingText + ".");
                } else if (dotCount == 1) {
                    dotCount++;
                    nameView.setText(clockingText + "..");
                } else {
                    dotCount = 0;
                    nameView.setText(clockingText + "...");
                }
                handler.postDelayed(this, 500);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing any pending run first keeps a repeated onStart from queuing a second copy,
        // which would make the dots advance twice as fast.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * A numeric radius is rounded to two places with HALF_UP and gets the unit suffix: "150" shows
     * as "150.00" and "12.345" as "12.35". A non-numeric or null value is shown as given, without
     * the suffix. Call it only after onCreate has set rangeView and unitSuffix.
     */
    public void setRange(String radius) {
        try {
            BigDecimal bigDecimal = new BigDecimal(radius).setScale(2, RoundingMode.HALF_UP);
            rangeView.setText(bigDecimal + unitSuffix);
        } catch (Exception e) {
            rangeView.setText(radius);
        }
    }

    public interface ResultCallback {

        void onReset(String address);

    }

}
