/*
 * Measures the soft keyboard as the gap between the root view's height and the visible window
 * frame, minus any navigation bar, and stores each positive reading in private preferences.
 * getKeyboardHeight reads that stored value later, so it reflects the last measurement taken while
 * the keyboard was up, even when it is hidden now.
 */
package com.dorrafen.psa.activity.journal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard state of the journal editor screens: whether the keyboard is up, how tall it was
 * last seen (kept in preferences so the font panel can take the same height), and showing or
 * hiding it for the editor.
 */
public class JournalEditorState {

    private static final String PREFS = "journal_editor";
    private static final String KEY_SOFT_HEIGHT = "soft_input_height";

    private Activity activity;
    private InputMethodManager inputManager;
    private SharedPreferences preferences;

    public JournalEditorState(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.preferences = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Height the keyboard covers now (0 when it is hidden); a positive value is remembered.
     */
    public int getSoftInputHeight() {
        Rect frame = new Rect();
        View decor = activity.getWindow().getDecorView();
        decor.getWindowVisibleDisplayFrame(frame);
        // Example: root height 1920, frame.bottom 1000 and a 126-pixel bar give 794. With the
        // keyboard hidden, frame.bottom is near 1794, so the result is 0 or less.
        int height = decor.getRootView().getHeight() - frame.bottom - getSoftButtonsBarHeight();
        if (height > 0) {
            preferences.edit().putInt(KEY_SOFT_HEIGHT, height).apply();
        }
        // A negative gap is reported as 0 and is not stored, so a bad reading never overwrites a
        // good one.
        return height > 0 ? height : 0;
    }

    public boolean isSoftInputShown() {
        return getSoftInputHeight() > 0;
    }

    private int getSoftButtonsBarHeight() {
        // getRealMetrics exists only from API 17, so older devices are treated as having no bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    /**
     * Last keyboard height seen, or a third of the screen when it has never been shown.
     */
    public int getKeyboardHeight() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Before any positive reading is stored, a screen 1920 pixels tall gives 640.
        return preferences.getInt(KEY_SOFT_HEIGHT, metrics.heightPixels / 3);
    }

    public void showSoftInput(View editor) {
        // Focus is requested first because the input method only opens for the view that has
        // focus.
        editor.requestFocus();
        inputManager.showSoftInput(editor, 0);
    }

    public void hideSoftInput(View editor) {
        inputManager.hideSoftInputFromWindow(editor.getWindowToken(), 0);
    }
}
