/*
 * Builds one TextView tag per label and places the tags left to right in rows, inside the layout's
 * padding. onMeasure walks the children and starts a new row when the next tag plus the horizontal
 * spacing would pass the inner width; it stores the row count in lineSize. onLayout repeats the
 * same walk to position each child, then hands lineSize to the IntCallback. Text size, colour and
 * tag padding are read only when setFlowLayout builds tags, while the two spacings are read on
 * every measure and layout pass.
 */
package com.dorrafen.psa.activity.label;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.easemodel.TelephoneLabelModel;
import com.dorrafen.psa.callback.IntCallback;

import java.util.List;

/**
 * Lays label names out as tags, left to right, wrapping to a new line when a tag does not fit.
 * In type 1 (all labels) a checked label is drawn highlighted; type 0 shows the selected labels.
 */
public class FlowLayout extends ViewGroup {

	public interface ItemClickListener {
		void onItemClick(int index, TelephoneLabelModel model);
	}

	/**
	 * Font size in sp, since tags apply it with COMPLEX_UNIT_SP.
	 */
	private float textSize = 12;
	private int textColor = Color.BLACK;
	/**
	 * Gap in pixels between tags in a row; onMeasure and onLayout both use it, so they agree on
	 * where rows break.
	 */
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	/**
	 * Horizontal padding of each tag; its vertical padding is half this value, using integer
	 * division, so 15 gives 7.
	 */
	private int textPaddingH = 0;
	/** 行数 */
	private int lineSize = 0;
	/**
	 * Called at the end of each onLayout with the row count from the last measure.
	 */
	private IntCallback flowLayoutInterface;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only tags built by later setFlowLayout calls get the new size; existing TextViews keep
	 * theirs.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * No relayout is requested here; the value takes effect at the next measure and layout pass.
	 */
	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public void setTextPaddingH(int textPaddingH) {
		this.textPaddingH = textPaddingH;
	}

	/**
	 * The callback gets the line count after each layout pass.
	 */
	public void setFlowLayoutInterface(IntCallback flowLayoutInterface) {
		this.flowLayoutInterface = flowLayoutInterface;
	}

	/**
	 * Row count from the last measure pass; it is 0 before the first pass and when there are no
	 * children.
	 */
	public int getLineSize() {
		return lineSize;
	}

	/**
	 * Adds one tag per label; a tap reports the label and its index.
	 */
	public void setFlowLayout(List<TelephoneLabelModel> list, final ItemClickListener listener, int type) {
		// A null list adds nothing; an empty list also adds nothing because the loop does not run.
		if (list == null) {
			return;
		}
		// Tags are appended after any existing children, so a caller that rebuilds the tags
		// removes the old views itself.
		for (int i = 0; i < list.size(); i++) {
			// These final copies are captured by the click listener, so each tag reports its own
			// index and model.
			final int index = i;
			final TelephoneLabelModel model = list.get(i);
			TextView textView = new TextView(getContext());
			textView.setText(model.getName());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(textPaddingH, textPaddingH / 2, textPaddingH, textPaddingH / 2);
			// Only type 1 with a checked label gets the highlighted style; type 0 and any other
			// type get the grey background and textColor.
			if (type == 1 && model.isChecked()) {
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundColor(Color.rgb(0x33, 0x99, 0xff));
			} else {
				textView.setTextColor(textColor);
				textView.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
			}
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener, taps are ignored.
					if (listener != null) {
						listener.onItemClick(index, model);
					}
				}
			});
			addView(textView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken from the spec size whatever its mode, and it becomes the measured
		// width as well.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int height = 0;
		int lines = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// lines becomes 1 at the first child, so it stays 0 only when there are no children.
			if (lines == 0) {
				lines = 1;
			}
			// The lineWidth > 0 test keeps a tag wider than the row on a row by itself instead of
			// wrapping before it. For example, with a width of 200, spacing 10 and tags of 90, 90
			// and 30: the first two give 190, and 190 + 10 + 30 = 230 > 200, so the third tag
			// wraps and lines becomes 2.
			if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxWidth) {
				height += lineHeight + verticalSpacing;
				lineWidth = childWidth;
				lineHeight = childHeight;
				lines++;
			} else {
				lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// The last row's height is added after the loop; with no children, height is just the top
		// and bottom padding.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		lineSize = lines;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// An EXACTLY height is kept; for AT_MOST and UNSPECIFIED the computed content height is
		// used as it is.
		setMeasuredDimension(widthSize, heightMode == MeasureSpec.EXACTLY ? heightSize : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// This is the same test as in onMeasure, because left already includes the spacing
			// after the previous tag. The left > getPaddingLeft() part means a tag at the start of
			// a row is never moved down.
			if (left > getPaddingLeft() && left + childWidth > maxRight) {
				left = getPaddingLeft();
				top += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(left, top, left + childWidth, top + childHeight);
			left += childWidth + horizontalSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// Fires on every layout pass, not only when the row count changes.
		if (flowLayoutInterface != null) {
			flowLayoutInterface.onResult(lineSize);
		}
	}
}
