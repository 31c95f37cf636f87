package com.dorrafen.psa.activity.tc.view;

import android.view.View;

/**
 * Click on a row of a BaseTcAdapter list, with the row's payload and position.
 */
public interface OnItemViewClickListener<T> {
    /**
     * item is the payload of the row at position.
     */
    void onItemClick(View view, T item, int position);
}
