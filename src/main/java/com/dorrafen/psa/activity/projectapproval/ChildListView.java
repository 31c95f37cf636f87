/*
 * A ListView without dividers that measures to its full content height. It reports through
 * CheckCallback whether its first row is fully in view, and through isLastItemVisible whether its
 * last row is.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.dorrafen.psa.callback.CheckCallback;

public class ChildListView extends ListView implements CheckCallback {
    public ChildListView(Context context) {
        super(context);
        setDividerHeight(0);
    }

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerHeight(0);
    }

    public ChildListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDividerHeight(0);
    }

    public ChildListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setDividerHeight(0);
    }

    /**
     * True only when the adapter's last position is on screen and its bottom lies within the
     * measured height. A position maps to a child index by subtracting the first visible position,
     * so position 9 with first position 5 is child 4. An empty list gives false.
     */
    public boolean isLastItemVisible() {
        if (getCount() == 0)
            return false;
        int lastVisibleItem = getLastVisiblePosition();
        if (lastVisibleItem == getCount() - 1) {
            return getChildAt(lastVisibleItem - getFirstVisiblePosition()) != null &&
                    getChildAt(lastVisibleItem - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight();
        }
        return false;
    }

    /**
     * True when position 0 is the first visible row and its top is not above the view, which means
     * the list is at its start. An empty list gives false.
     */
    @Override
    public boolean isVisible() {
        if (getCount() == 0)
            return false;
        int firstVisibleItem = this.getFirstVisiblePosition();
        if (firstVisibleItem == 0) {
            return getChildAt(0) != null && getChildAt(0).getTop() >= 0;
        }
        return false;
    }


    /**
     * MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
     * Integer.MAX_VALUE >> 2 is the largest such size, and with AT_MOST the ListView takes the
     * height of all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with the largest height so every row is shown
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));

    }
}
