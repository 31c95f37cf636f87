/*
 * ExpandableListView that tells a pull-to-refresh container whether a pull may start, by handing
 * both checks to PullableListView's static helpers. The three constructors mirror the View ones,
 * so the list can be built in code or inflated from XML.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.dorrafen.psa.recyclerview.ScrollableChild;
import com.dorrafen.psa.widget.customer.PullableListView;

/**
 * ExpandableListView used as the content of a PullToRefreshLayout.
 */
public class MyExpandableListView extends ExpandableListView implements ScrollableChild {

    public MyExpandableListView(Context context) {
        super(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // The answer comes entirely from PullableListView.canPullDown applied to this list;
        // canPullUp works the same way.
        return PullableListView.canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return PullableListView.canPullUp(this);
    }
}
