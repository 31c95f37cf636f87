/*
 * Turns the builder's dp settings into a PopupWindow when setCallback receives an activity, then
 * shows it below the anchor on a later turn of the anchor's message queue. setAnimationEnabled
 * takes effect only if called before setCallback. dismiss closes the window only when it is
 * showing.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Guide popup built by PopupBuilder. It is shown below its anchor once the activity it belongs to
 * is given through setCallback, and stays until dismiss.
 */
public class PopupHelper {

    private PopupBuilder builder;
    private PopupWindow popupWindow;
    private boolean animationEnabled;

    PopupHelper(PopupBuilder builder) {
        this.builder = builder;
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    /**
     * Shows the popup in the activity's window, below the anchor.
     */
    public void setCallback(final Activity activity) {
        // Returns early, leaving popupWindow null, when the anchor or view provider is missing or
        // the activity is finishing.
        if (builder.anchor == null || builder.viewProvider == null || activity.isFinishing()) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        View content = builder.viewProvider.createView(LayoutInflater.from(activity));
        // dp are converted to pixels and rounded half up, e.g. 11 dp at density 1.5 is 16.5, plus
        // 0.5 is 17.0, giving 17 px.
        popupWindow = new PopupWindow(content, (int) (builder.width * density + 0.5f),
                (int) (builder.height * density + 0.5f), builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (animationEnabled) {
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        final int margin = (int) (builder.margin * density + 0.5f);
        // Shows the window from the anchor's queue rather than right away. The activity is checked
        // again because it can finish before the runnable runs.
        builder.anchor.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && popupWindow != null) {
                    // Places the popup margin pixels left of and margin pixels below the anchor's
                    // bottom-left corner.
                    popupWindow.showAsDropDown(builder.anchor, -margin, margin);
                }
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
