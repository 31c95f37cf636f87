/*
 * Draws progress + 10 as text over the thumb after the normal seek bar drawing. The x position is
 * the left padding plus the image and text offsets plus the track width scaled by progress/max.
 * The text baseline sits above the top padding, which setMyPadding enlarges by textSize to make
 * room. The size and colour setters update the shared Paint and redraw.
 */
package com.dorrafen.psa.activity.me;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that draws its value (progress + 10, the font size it stands for) above the thumb.
 */
public class NumberSeekBar extends SeekBar {

	private Paint paint;
	private int textSize = 20;
	private int textColor = Color.BLACK;
	/** 数字与滑块的偏移 */
	private int imagePaddingLeft = 0, imagePaddingTop = 0;
	private int textPaddingLeft = 0, textPaddingTop = 0;

	public NumberSeekBar(Context context) {
		super(context);
		init();
	}

	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		paint.setTextSize(textSize);
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		paint.setColor(textColor);
		invalidate();
	}

	/**
	 * Padding of the bar; the top padding leaves room for the number.
	 */
	public void setMyPadding(int left, int top, int right, int bottom) {
		// textSize is read at this call, so a later setTextSize does not change this padding.
		setPadding(left, top + textSize, right, bottom);
	}

	public void setImagePadding(int left, int top) {
		this.imagePaddingLeft = left;
		this.imagePaddingTop = top;
	}

	public void setTextPadding(int left, int top) {
		this.textPaddingLeft = left;
		this.textPaddingTop = top;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A progress of 4 shows as "14".
		String text = String.valueOf(getProgress() + 10);
		Rect bounds = getProgressDrawable() == null ? new Rect() : getProgressDrawable().getBounds();
		float x = getPaddingLeft() + imagePaddingLeft + textPaddingLeft
				+ bounds.width() * getProgress() / (float) Math.max(getMax(), 1);
		// This is the baseline, so the text is drawn above the top padding.
		float y = getPaddingTop() - imagePaddingTop - textPaddingTop;
		canvas.drawText(text, x, y, paint);
	}
}
