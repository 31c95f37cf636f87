package com.dorrafen.psa.recyclerview;

import android.view.View;

/**
 * Taps on the tabs of a channel list: the tapped view and its position.
 */
public interface ItemActionListener {

    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);
}
