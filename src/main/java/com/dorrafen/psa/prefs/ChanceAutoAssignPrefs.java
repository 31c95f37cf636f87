package com.dorrafen.psa.prefs;

import android.content.Context;

/**
 * The login's sales-chance setting "autoassign" ("1": chances are assigned automatically).
 */
public class ChanceAutoAssignPrefs {
    /**
     * Saves and reads both use these two names. Changing either hides values saved by earlier
     * runs.
     */
    public static String prefsName = "Chance_Sp";
    public static String autoAssign = "autoassign";

    public static void saveAutoAssign(Context context, String value) {
        CookieTool.saveValue(context, prefsName, autoAssign, value);
    }

    public static String getAutoAssign(Context context) {
        // Reads with MODE_MULTI_PROCESS, a mode saveAutoAssign does not pass.
        return CookieTool.getValue(context, prefsName, autoAssign, Context.MODE_MULTI_PROCESS);
    }
}
