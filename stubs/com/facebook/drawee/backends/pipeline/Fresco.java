// Stands in for Fresco (served, but its image pipeline loads native libraries through SoLoader, which cannot run here); nothing in the app draws through Fresco.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
