package com.dorrafen.psa.widget.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorrafen.psa.recyclerview.ScrollableChild;

/**
 * ListView used as the content of a PullToRefreshLayout.
 */
public class PullableListView extends ListView implements ScrollableChild {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return canPullUp(this);
    }

    /**
     * An empty list, or one showing its first row at the top edge, may be pulled down.
     */
    public static boolean canPullDown(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        // A top of 0 or more means the first row is not scrolled partly off. A missing child, as
        // before layout, counts as not at the top.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0) != null && list.getChildAt(0).getTop() >= 0;
    }

    /**
     * An empty list, or one showing its last row at the bottom edge, may be pulled up.
     */
    public static boolean canPullUp(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        if (list.getLastVisiblePosition() == list.getCount() - 1) {
            // Children are numbered from the first visible position, so positions 10 to 17 make
            // the last row child 7.
            int last = list.getLastVisiblePosition() - list.getFirstVisiblePosition();
            // A bottom within the measured height means the last row is fully shown.
            return list.getChildAt(last) != null && list.getChildAt(last).getBottom() <= list.getMeasuredHeight();
        }
        return false;
    }
}
