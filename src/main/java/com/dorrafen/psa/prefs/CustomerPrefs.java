package com.dorrafen.psa.prefs;

import android.content.Context;

/**
 * The login's customer setting "custreq", kept in "Customer_Sp" beside the user's organisation.
 */
public class CustomerPrefs {
    public static String prefsName = "Customer_Sp";
    public static String custReq = "custreq";

    public static void saveCustreq(Context context, String value) {
        CookieTool.saveValue(context, prefsName, custReq, value);
    }

    /**
     * Reads the value saveCustreq stores. Both use the same file and key, so renaming either
     * breaks the pair.
     */
    public static String getCustomerFlag(Context context) {
        return CookieTool.getValue(context, prefsName, custReq, Context.MODE_MULTI_PROCESS);
    }
}
