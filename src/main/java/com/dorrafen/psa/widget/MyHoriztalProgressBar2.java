package com.dorrafen.psa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of the download dialogs (setMax, then setProgress as data arrives).
 */
public class MyHoriztalProgressBar2 extends ProgressBar {

    public MyHoriztalProgressBar2(Context context) {
        this(context, null);
    }

    public MyHoriztalProgressBar2(Context context, AttributeSet attrs) {
        // Passes the horizontal style attribute so the bar draws as a filling line rather than a
        // spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
