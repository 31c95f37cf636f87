package com.dorrafen.psa.prefs;

import android.content.Context;
import android.content.Intent;

/**
 * Asks the running home screen to load the user's data again (AppDataLoader.loadInitialData):
 * fromType 0 after the app context is set up, 3 after a language change (which skips the
 * language lookup).
 */
public class SyncTrigger {
    public static final String ACTION = "com.dorrafen.psa.SYNC_DATA";
    public static final String EXTRA_FROM_TYPE = "fromType";

    public static void trigger(Context context, int fromType) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        context.sendBroadcast(intent);
    }
}
