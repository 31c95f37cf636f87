package com.dorrafen.psa.app;

import android.content.Context;

import com.dorrafen.psa.prefs.CookieTool;

/**
 * Per-lookup settings kept in the app's "config" preferences under the lookup code, e.g.
 * "COUNTRY" -> "1" when a new form should start with the list's first entry.
 */
public class AppConfig {
    public static String prefsName = "config";

    public static String getConfig(Context context, String code) {
        // This is the same "config" file that the adapters read "dateformat" from; it is opened
        // multi-process so that values written by another process are reread.
        return CookieTool.getValue(context, prefsName, code, Context.MODE_MULTI_PROCESS);
    }
}
