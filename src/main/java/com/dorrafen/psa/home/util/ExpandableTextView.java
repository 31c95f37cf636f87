/*
 * A TextView that shows at most three lines until it is tapped, then all of its lines, toggling on
 * each tap. For list rows, setText takes a shared SparseBooleanArray and the row's position. It
 * restores the state saved for that position before showing the text, and each tap writes the new
 * state back. A recycled view therefore shows the right state for whichever row it is bound to.
 * Taps and long presses are also passed on to the optional listeners.
 */
package com.dorrafen.psa.home.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

/**
 * News text shown collapsed to a few lines; a tap expands or collapses it. The state of each list
 * position is kept in the array given to setText, so recycled rows show it again.
 */
public class ExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;

    private SparseBooleanArray expandedStates;
    private int position;
    private boolean expanded;
    private OnExpandStateChangeListener stateListener;
    private OnExpandTextListener textListener;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the view starts collapsed and clickable however it was
     * created.
     */
    private void init() {
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view flips its own state first, so the stored entry and both listeners see
                // the new value; before any array is bound, only the view changes.
                setExpanded(!expanded);
                if (expandedStates != null) {
                    expandedStates.put(position, expanded);
                }
                if (stateListener != null) {
                    stateListener.onExpandStateChanged(ExpandableTextView.this, expanded);
                }
                if (textListener != null) {
                    textListener.onTextClick();
                }
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (textListener != null) {
                    textListener.onTextLongClick();
                }
                // Returning true consumes the long press, so it never also counts as a tap that
                // would toggle the text.
                return true;
            }
        });
    }

    public void setText(CharSequence text, SparseBooleanArray expandedStates, int position) {
        this.expandedStates = expandedStates;
        this.position = position;
        // A position that was never stored reads as collapsed.
        setExpanded(expandedStates.get(position, false));
        setText(text);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.stateListener = listener;
    }

    public void setOnExpandTextListener(OnExpandTextListener listener) {
        this.textListener = listener;
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView view, boolean isExpanded);
    }

    public interface OnExpandTextListener {
        void onTextClick();

        void onTextLongClick();
    }
}
