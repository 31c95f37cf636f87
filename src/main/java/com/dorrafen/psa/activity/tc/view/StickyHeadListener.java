package com.dorrafen.psa.activity.tc.view;

/**
 * Told by StickyHeadDecoration when the sticky header must show (with its vertical offset, 0 or
 * negative while the next section header pushes it up) or hide.
 */
public interface StickyHeadListener {
    void onShow(int offset);

    void onHide();
}
