/*
 * Lays out a single header child, measured with its margins, and shifts it vertically by offset
 * during layout. onDataChange is called when the current section changes and scrollHeader while
 * the next header pushes this one up. onDataChange passes only real changes on to the
 * DataCallback, and scrollHeader triggers a new layout only for a new offset. resetHeader clears
 * both, so the next onDataChange always fires.
 */
package com.dorrafen.psa.activity.tc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the view of the sticky section header above a list. The decoration tells it which
 * section is current (DataCallback) and how far the next header pushes it up.
 */
public class StickyHeadContainer extends ViewGroup {

    private int offset;
    /**
     * MIN_VALUE stands for no section yet. The first onDataChange with a real position therefore
     * differs and reaches the callback.
     */
    private int lastDataPosition = Integer.MIN_VALUE;
    private DataCallback dataCallback;

    public StickyHeadContainer(Context context) {
        this(context, null);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // swallow clicks so they do not reach the list rows under the header
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the one-child case is sized here. With zero or several children, the default
        // ViewGroup measuring applies.
        if (getChildCount() != 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View child = getChildAt(0);
        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Size is the child plus its margins plus padding. For example, a 40 px child with 4 px
        // top and bottom margins and no padding gives 48 px. That value is raised to the minimum
        // size and then fitted to the spec by resolveSize.
        int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + getPaddingLeft() + getPaddingRight();
        int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int left = getPaddingLeft() + lp.leftMargin;
        // offset is added only to top, so a negative offset slides the header up by that amount
        // while the container's own bounds stay the same.
        int top = getPaddingTop() + lp.topMargin + offset;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * The section starting at the adapter position dataPosition became current.
     */
    public void onDataChange(int dataPosition) {
        // The callback runs only when the position differs from the last one, so calls with 5 and
        // then 5 reach it once. lastDataPosition is updated even when no callback is set.
        if (dataCallback != null && lastDataPosition != dataPosition) {
            dataCallback.onDataChange(dataPosition);
        }
        lastDataPosition = dataPosition;
    }

    /**
     * Moves the header up by the given (negative) offset, or back to its place for 0.
     */
    public void scrollHeader(int offset) {
        // Skipping an equal offset avoids a new layout on every scroll frame where the header has
        // not moved.
        if (this.offset != offset) {
            this.offset = offset;
            requestLayout();
        }
    }

    public void resetHeader() {
        // Setting MIN_VALUE here lets the next onDataChange reach the callback, even for the same
        // position as before.
        lastDataPosition = Integer.MIN_VALUE;
        scrollHeader(0);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public interface DataCallback {
        void onDataChange(int pos);
    }
}
