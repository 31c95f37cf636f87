package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.view.View;

/**
 * Switches the journal editor between the soft keyboard and the font/picture panel. The callback
 * does the actual swap inside the screen's content view.
 */
public class FontPopupWindow {

    /**
     * Swaps the panel and the soft keyboard for one screen.
     */
    public interface FontPopupCallback {

        void bindContentView(View contentView);

        void bindEditor(View editor);

        void bindPanelView(View panelView);

        void showPanel();

        void hidePanel(boolean showSoftInput);

        boolean isPanelShowing();
    }

    private Context context;
    private FontPopupCallback callback;

    public FontPopupWindow(Context context) {
        this.context = context;
    }

    public void setCallback(FontPopupCallback callback) {
        this.callback = callback;
    }

    /**
     * Without a callback the panel counts as hidden, and show and hide do nothing.
     */
    public boolean isShowing() {
        return callback != null && callback.isPanelShowing();
    }

    /**
     * The callback is called only when the panel is hidden, so a repeated call does not redo the
     * swap.
     */
    public void showPanel() {
        if (callback != null && !callback.isPanelShowing()) {
            callback.showPanel();
        }
    }

    /**
     * Hides the panel; with showSoftInput the keyboard comes back in its place.
     */
    public void hide(boolean showSoftInput) {
        if (callback != null && callback.isPanelShowing()) {
            callback.hidePanel(showSoftInput);
        }
    }

    /**
     * Closing through toggle always brings the keyboard back.
     */
    public void toggle() {
        if (isShowing()) {
            hide(true);
        } else {
            showPanel();
        }
    }
}
