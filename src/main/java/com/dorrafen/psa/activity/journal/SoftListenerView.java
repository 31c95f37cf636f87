package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Watches the window's visible area and tells its listener when the soft keyboard shows or hides,
 * with the keyboard's height. Nothing is reported while the view is disabled.
 */
public class SoftListenerView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public enum SoftState {
        SHOW, HIDE
    }

    public interface SoftStateListener {
        void onSoftStateChanged(SoftState state, int softHeight);
    }

    private SoftStateListener softListener;
    /**
     * Starts as HIDE, so a first layout with the keyboard closed reports nothing. Only changes of
     * state reach the listener.
     */
    private SoftState lastState = SoftState.HIDE;
    private final Rect visibleFrame = new Rect();

    public SoftListenerView(Context context) {
        super(context);
    }

    public SoftListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSoftListener(SoftStateListener listener) {
        this.softListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        // This returns before lastState is updated. A change that happens while disabled or
        // without a listener is therefore reported at the first layout after re-enabling.
        if (softListener == null || !isEnabled()) {
            return;
        }
        getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = getRootView().getHeight();
        // Example: root height 2000 and visible bottom 1200 give softHeight 800. Since 800 > 500,
        // the state is SHOW.
        int softHeight = screenHeight - visibleFrame.bottom;
        // A covered area of more than a quarter of the screen is taken as the keyboard.
        SoftState state = softHeight > screenHeight / 4 ? SoftState.SHOW : SoftState.HIDE;
        if (state != lastState) {
            lastState = state;
            // HIDE always reports a height of 0, whatever space is still covered.
            softListener.onSoftStateChanged(state, state == SoftState.SHOW ? softHeight : 0);
        }
    }
}
