/*
 * Shows a translucent dialog half the screen wide that may hold a progress bar. A static reference
 * lets showDialog dismiss the previously shown dialog before showing the new one, so at most one
 * dialog shown through showDialog is on screen at a time.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dorrafen.psa.R;

public class ProgressBarDialog extends Dialog {

    private int progressBarId;

    private Context context;

    /**
     * Shared by every instance. It holds the dialog most recently passed to showDialog.
     */
    private static ProgressBarDialog current;

    public ProgressBarDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initProgressBar() {
        ProgressBar progressbar;
        // An id of 0 means none was set, so the lookup is skipped.
        if (progressBarId != 0) {
            progressbar = (ProgressBar) findViewById(progressBarId);
        }
    }

    private void setWindowWidth() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE); // 获取屏幕的分辨率
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives a dialog 540 pixels wide.
        params.width = (int) (0.5 * width);
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.Translucent);
        initProgressBar();
        setWindowWidth();
    }

    public void showDialog(ProgressBarDialog dialog) {
        try {
            // The old dialog is dismissed only when it differs from the new one, so showing the
            // same dialog again does not hide it first. Any exception from dismiss or show is
            // caught and ignored.
            if (null != current && current != dialog) {
                current.dismiss();
            }
            current = dialog;
            dialog.show();
        } catch (Exception e) {
        }
    }

}
