/*
 * Keeps one Matrix as the image's transform. A pinch scales it about the fingers' focus point, a
 * one-finger drag moves it, and each change is pushed back with setImageMatrix. The first touch
 * switches the view to matrix scaling, starting from the image matrix the view already has.
 */
package com.dorrafen.psa.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for looking at a picture closely: two fingers zoom it (1x to 4x) and one finger
 * moves it.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix matrix = new Matrix();
    /**
     * Running zoom level, kept so that each pinch step can be clamped against the bounds.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the total zoom and shrinks the step to match. For example, at 3.5x a
                // factor of 1.4 would give 4.9, so the step becomes 4 / 3.5 ≈ 1.14 and the zoom
                // stops at 4.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Happens only once: copying getImageMatrix keeps the placement the earlier scale type
        // produced.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with a single finger and no pinch in progress, so a pinch does not
                // also move the picture.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated on every move, including ones that do not pan, so the next pan step
                // counts only new movement.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Consumes every event so that the rest of the gesture keeps arriving here.
        return true;
    }
}
