package com.dorrafen.psa.widget.customer;

import android.content.Context;
import android.util.AttributeSet;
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

    /**
     * An empty list, or one showing its first row at the top edge, may be pulled down.
     */
    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0;
    }

    /**
     * An empty list, or one showing its last row at the bottom edge, may be pulled up.
     */
    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            int last = getLastVisiblePosition() - getFirstVisiblePosition();
            return getChildAt(last) != null && getChildAt(last).getBottom() <= getMeasuredHeight();
        }
        return false;
    }
}
