package com.dorrafen.psa.activity.material;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Small view animations of the choose screens: the cart icon bounces when a picked item lands in
 * it, and the selected tab of a tab row is shown slightly enlarged.
 */
public class MaterialAnimUtils {

    private static final float SELECTED_SCALE = 1.1f;
    /**
     * Shared by all three animations, in milliseconds.
     */
    private static final long DURATION = 150;

    /**
     * Enlarges the view of the selected tab.
     */
    public static void setSelectedStyle(View view) {
        // Scales to an absolute 1.1, so repeated calls on a selected tab do not grow it further.
        view.animate().scaleX(SELECTED_SCALE).scaleY(SELECTED_SCALE).setDuration(DURATION).start();
    }

    /**
     * Returns the view of a tab that is no longer selected to its normal size.
     */
    public static void setUnselectedStyle(View view) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }

    /**
     * Bounces the cart icon once: it grows by a third around its centre and shrinks back.
     */
    public static void playCartAnimation(View cartView) {
        ScaleAnimation bounce = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bounce.setDuration(DURATION);
        // One reverse repeat: grows in 150 ms, then shrinks back in another 150, for 300 ms in
        // all.
        bounce.setRepeatCount(1);
        bounce.setRepeatMode(Animation.REVERSE);
        cartView.startAnimation(bounce);
    }
}
