package com.dorrafen.psa.recyclerview.listener;

/**
 * Row callbacks of the list adapters: the row's item, its position and a tag naming the view or
 * action that was touched.
 */
public interface OnItemClickListener2 {

    void onItemClick(Object obj, int position, String tag);

    void onItemLongClick(Object obj, int position, String tag);
}
