/*
 * Reports item swaps in a grid. Its own long-click listener records the pressed position, and the
 * next finger lift over a different item hands both positions to the OnChangeListener, which has
 * to reorder the data itself. A long-click listener set by a caller is kept aside and is still
 * told of each long press.
 */
package com.dorrafen.psa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid whose items can be moved: after a long press, lifting the finger over another item asks
 * the OnChangeListener to swap the two positions.
 */
public class DragGridView extends GridView {

    private OnChangeListener changeListener;
    private AdapterView.OnItemLongClickListener longClickListener;
    /**
     * Position picked by the last long press, or INVALID_POSITION while no drag is under way.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Registered through super, because the override below only stores the caller's listener
        // and so cannot replace this one.
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                dragPosition = position;
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(parent, view, position, id);
                }
                // Returning true consumes the long press whatever the caller's listener returns.
                return true;
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP) {
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragPosition;
                // Cleared before the callback, so each long press yields at most one swap.
                dragPosition = INVALID_POSITION;
                // Lifting outside any item, or over the item the drag started on, ends the drag
                // with no swap.
                if (target != INVALID_POSITION && target != from && changeListener != null) {
                    changeListener.onItemSwapped(from, target);
                }
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture drops the drag and still lets the grid handle the event.
                dragPosition = INVALID_POSITION;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves during a drag are swallowed, so the grid does not scroll away from the
                // held item.
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnChangeListener {
        void onItemSwapped(int position, int target);
    }
}
