package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn turned by a fixed angle around its centre: the status stamp of the customer,
 * contract and bargain rows.
 */
public class RotateTextView extends TextView {

    /**
     * On an Android canvas, positive degrees turn clockwise, so this value tilts the text
     * counter-clockwise.
     */
    private static final int DEGREES = -45;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from carrying over to whatever is drawn later on this
        // canvas.
        canvas.save();
        // Pivot at the centre: a 120x40 view turns around (60, 20). Only the drawing turns; layout
        // bounds and the touch area stay upright.
        canvas.rotate(DEGREES, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
