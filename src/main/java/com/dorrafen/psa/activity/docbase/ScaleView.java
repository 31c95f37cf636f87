/*
 * Shows a picture through an image matrix: pinches scale the matrix around the pinch focus and
 * single-finger moves translate it. The scale field tracks the total zoom, so each pinch step is
 * clamped against the running total and a drag only applies while zoomed in. Setting a new bitmap
 * resets both the matrix and scale.
 */
package com.dorrafen.psa.activity.docbase;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image preview of a document: pinch to zoom (1x to 4x) and drag to move the picture.
 */
public class ScaleView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public ScaleView(Context context) {
		this(context, null);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamps the running total, then turns it back into a step: at scale 3.5 a factor
				// of 1.5 would give 5.25, which is clamped to 4, so the step becomes 4 / 3.5 ≈
				// 1.14.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				scale = target;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress is current when moves are checked
		// below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving only makes sense on a zoomed picture and with one finger.
				if (!scaleDetector.isInProgress() && scale > MIN_SCALE && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					setImageMatrix(matrix);
				}
				// Updated even when the picture did not move, so the next drag step starts from
				// the latest finger position.
				lastX = event.getX();
				lastY = event.getY();
				break;
			default:
				break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view after
		// ACTION_DOWN.
		return true;
	}

	@Override
	public void setImageBitmap(android.graphics.Bitmap bm) {
		// A new picture starts unzoomed.
		scale = MIN_SCALE;
		matrix.reset();
		setImageMatrix(matrix);
		super.setImageBitmap(bm);
	}
}
