/*
 * FontPopupWindow drives this controller through its callback methods; the three bind methods have
 * to run first, because each step is skipped while its view is null. Panel heights and the
 * keyboard itself come from JournalEditorState, and the locked content height is released by a
 * task posted to a Handler 200 ms later.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Swaps the font/picture panel and the soft keyboard without the content jumping: the content
 * view's height is fixed while the keyboard goes away and the panel (as tall as the keyboard was)
 * takes its place, then released again.
 */
public class FontToolbarController implements FontPopupWindow.FontPopupCallback {

    private Context context;
    private JournalEditorState editorState;
    private View contentView;
    private View editor;
    private View panelView;
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * controller; the controller has to be created on the UI thread for the delayed unlock to run
     * there.
     */
    private Handler handler = new Handler();

    public FontToolbarController(Context context, JournalEditorState editorState) {
        this.context = context;
        this.editorState = editorState;
    }

    @Override
    public void bindContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void bindEditor(View editor) {
        this.editor = editor;
    }

    @Override
    public void bindPanelView(View panelView) {
        this.panelView = panelView;
    }

    @Override
    public boolean isPanelShowing() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPanel() {
        if (panelView == null) {
            return;
        }
        lockContentHeight();
        // Uses the live keyboard height when the keyboard is up, otherwise the height saved in
        // editorState; for example a 760 px keyboard gives a 760 px panel, so the content above
        // stays where it was.
        int height = editorState.isSoftInputShown() ? editorState.getSoftInputHeight() : editorState.getKeyboardHeight();
        if (editor != null) {
            editorState.hideSoftInput(editor);
        }
        ViewGroup.LayoutParams params = panelView.getLayoutParams();
        if (params != null) {
            params.height = height;
            panelView.setLayoutParams(params);
        }
        panelView.setVisibility(View.VISIBLE);
        unlockContentHeightDelayed();
    }

    @Override
    public void hidePanel(boolean showSoftInput) {
        if (panelView == null) {
            return;
        }
        // With no bound editor the keyboard cannot be brought back, so this takes the plain hide
        // path even when showSoftInput is true.
        if (showSoftInput && editor != null) {
            lockContentHeight();
            panelView.setVisibility(View.GONE);
            editorState.showSoftInput(editor);
            unlockContentHeightDelayed();
        } else {
            panelView.setVisibility(View.GONE);
        }
    }

    private void lockContentHeight() {
        if (contentView == null || !(contentView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Pins the current pixel height and drops the weight to 0 so the LinearLayout stops
        // resizing the view; before the first layout pass getHeight returns 0.
        params.height = contentView.getHeight();
        params.weight = 0.0F;
        contentView.setLayoutParams(params);
    }

    private void unlockContentHeightDelayed() {
        if (contentView == null || !(contentView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                // Always restores weight 1.0, whatever weight the layout first declared, while
                // params.height keeps the pinned value.
                params.weight = 1.0F;
                contentView.setLayoutParams(params);
            }
        }, 200L);
    }
}
