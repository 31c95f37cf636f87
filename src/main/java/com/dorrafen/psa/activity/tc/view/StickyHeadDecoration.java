/*
 * Runs on every RecyclerView draw pass to decide whether the floating header container shows,
 * which header row it mirrors and how far it is pushed up. onDraw finds the first visible adapter
 * position, walks back from it to the nearest row of headType, hands that position to the
 * container and then reports an offset through the listener. findFirstVisiblePosition handles
 * linear, grid and staggered layouts. The listener is optional; without it only the container
 * update happens.
 */
package com.dorrafen.psa.activity.tc.view;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Keeps the StickyHeadContainer showing the section header (rows of headType) that the first
 * visible row belongs to, and pushes it up while the next section header scrolls in.
 */
public class StickyHeadDecoration extends RecyclerView.ItemDecoration {

    /**
     * Receives the position of the header row to mirror on each draw, and its height sets how far
     * the next header pushes it.
     */
    private StickyHeadContainer container;
    private int headType;
    private StickyHeadListener listener;

    public StickyHeadDecoration(StickyHeadContainer container, int headType) {
        this.container = container;
        this.headType = headType;
    }

    public void setStickyListener(StickyHeadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            hide();
            return;
        }
        int first = findFirstVisiblePosition(parent.getLayoutManager());
        if (first == RecyclerView.NO_POSITION) {
            hide();
            return;
        }
        int headPosition = RecyclerView.NO_POSITION;
        // Walks backwards so the header that owns the first visible row wins; if that row is
        // itself a header it is chosen at once, and no header at or above it hides the container.
        for (int i = first; i >= 0; i--) {
            if (adapter.getItemViewType(i) == headType) {
                headPosition = i;
                break;
            }
        }
        if (headPosition == RecyclerView.NO_POSITION) {
            hide();
            return;
        }
        container.onDataChange(headPosition);

        // the next header on screen pushes the sticky one up
        int offset = 0;
        int containerHeight = container.getHeight();
        // Scans children in layout order and stops at the first header below the first visible
        // position, whether or not it overlaps. Example: a container 120 px tall with the next
        // header's top at 80 gives offset 80 - 120 = -40, while a top of 0, or of 120 or more,
        // leaves the offset at 0.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > first && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == headType) {
                int top = child.getTop();
                if (top > 0 && top < containerHeight) {
                    offset = top - containerHeight;
                }
                break;
            }
        }
        if (listener != null) {
            listener.onShow(offset);
        }
    }

    private void hide() {
        if (listener != null) {
            listener.onHide();
        }
    }

    private int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own first visible position and the smallest is taken, so spans
            // {5, 3} give 3; an empty array maps back to NO_POSITION.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int min = Integer.MAX_VALUE;
            for (int p : positions) {
                min = Math.min(min, p);
            }
            return min == Integer.MAX_VALUE ? RecyclerView.NO_POSITION : min;
        }
        return RecyclerView.NO_POSITION;
    }
}
