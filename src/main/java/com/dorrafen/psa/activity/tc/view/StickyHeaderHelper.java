/*
 * Makes header rows of headType fill a whole row. For a GridLayoutManager it wraps the span size
 * lookup, and for a StaggeredGridLayoutManager it marks the attached item as full span. Both
 * helpers are static and keep no state of their own.
 */
package com.dorrafen.psa.activity.tc.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * Makes the rows of a given view type (the section headers) span the full width in grid and
 * staggered layouts.
 */
public class StickyHeaderHelper {

    public static void onAttachedToRecyclerView(RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int headType) {
        // Reads the layout manager at call time, so it must already be set; a null or non-grid
        // manager leaves spans untouched.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == headType) {
                        return gridLayoutManager.getSpanCount();
                    }
                    // Non-header rows keep whatever span the previous lookup gave, or 1 when there
                    // was none; with 3 columns a header gets 3.
                    return lookup == null ? 1 : lookup.getSpanSize(position);
                }
            });
        }
    }

    public static void onViewAttachedToWindow(RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter, int headType) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            int position = holder.getLayoutPosition();
            // The range check skips layout positions outside the adapter, such as -1 for a holder
            // that is not laid out.
            if (position >= 0 && position < adapter.getItemCount() && adapter.getItemViewType(position) == headType) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }
}
