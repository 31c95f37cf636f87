/*
 * Saves a screenshot of an activity by passing the activity's window and the given name to
 * AppTestSupport.snap.
 */
package com.dorrafen.psa.task;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;

/** A PNG of a screen for the task, work log and phone book tests (their classes run with GraphicsMode NATIVE). */
final class Snap {

    private Snap() {
    }

    /** Draws the screen's window into target/screens/NAME.png. */
    static void snap(Activity activity, String name) throws Exception {
        AppTestSupport.snap(activity.getWindow(), name);
    }
}
