package com.zendeNo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar showing how much of the update has been downloaded.
 */
public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes this a bar rather than a spinner, also when
        // it is built from code.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
