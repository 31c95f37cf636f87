// Stands in for Flexbox's FlexboxLayoutManager as the app's android.support copy has it: lays rows of items, wrapping.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int flexDirection;
    private int flexWrap;
    private int alignItems;
    private int justifyContent;
    private int contentHeight;
    private int scrollOffset;

    /**
     * flexDirection is never read, so items always go in rows; wrap stays off until
     * setFlexWrap(1), though the library's two-argument constructor wraps by default.
     */
    public FlexboxLayoutManager(Context context, int flexDirection) {
        this.flexDirection = flexDirection;
    }

    /** 0 flex start, 1 flex end, 2 center, 4 stretch */
    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    /** 0 row (the only direction the app uses) */
    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    /** 0 no wrap, 1 wrap */
    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    /** 0 flex start, 1 flex end, 2 center */
    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item is laid out at once and none is recycled, unlike the library, which lays out
        // only visible ones.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int lineStart = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int count = state.getItemCount();
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            views[i] = view;
            int w = getDecoratedMeasuredWidth(view);
            if (flexWrap == 1 && i > lineStart && lineWidth + w > width) {
                layoutLine(views, lineStart, i, top, width - lineWidth, lineHeight);
                top += lineHeight;
                lineStart = i;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, getDecoratedMeasuredHeight(view));
        }
        if (count > lineStart) {
            layoutLine(views, lineStart, count, top, width - lineWidth, lineHeight);
            top += lineHeight;
        }
        contentHeight = top + getPaddingBottom();
        scrollOffset = 0;
    }

    private void layoutLine(View[] views, int from, int to, int top, int freeSpace, int lineHeight) {
        int left = getPaddingLeft();
        if (justifyContent == 1) {
            left += Math.max(freeSpace, 0);
        } else if (justifyContent == 2) {
            left += Math.max(freeSpace, 0) / 2;
        }
        for (int i = from; i < to; i++) {
            View view = views[i];
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            // Stretch (4) acts as flex start here; the library stretches items to the line height.
            int offset = alignItems == 1 ? lineHeight - h : alignItems == 2 ? (lineHeight - h) / 2 : 0;
            layoutDecoratedWithMargins(view, left, top + offset, left + w, top + offset + h);
            left += w;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return contentHeight > getHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(contentHeight - getHeight(), 0);
        int consumed = Math.max(-scrollOffset, Math.min(dy, max - scrollOffset));
        scrollOffset += consumed;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
