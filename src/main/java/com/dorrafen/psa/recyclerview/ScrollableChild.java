package com.dorrafen.psa.recyclerview;

/**
 * Content view of a PullToRefreshLayout: tells whether it sits at its top (pull-down may start)
 * or at its bottom (pull-up may start).
 */
public interface ScrollableChild {

    boolean canPullDown();

    boolean canPullUp();
}
