package com.dorrafen.psa.recyclerview.listener;

/**
 * Row callbacks by position; the tag names the view or action that was touched.
 */
public interface OnItemClickListener {

    void onItemClick(int position, String tag);

    void onItemLongClick(int position);
}
