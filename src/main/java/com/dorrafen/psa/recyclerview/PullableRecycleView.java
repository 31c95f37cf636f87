package com.dorrafen.psa.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView used as the content of a PullToRefreshLayout.
 */
public class PullableRecycleView extends RecyclerView implements ScrollableChild {

    public PullableRecycleView(Context context) {
        super(context);
    }

    public PullableRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An empty list, or one scrolled to its top, may be pulled down.
     */
    @Override
    public boolean canPullDown() {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return true;
        }
        return !canScrollVertically(-1);
    }

    /**
     * An empty list, or one scrolled to its end, may be pulled up.
     */
    @Override
    public boolean canPullUp() {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return true;
        }
        return !canScrollVertically(1);
    }
}
