package com.dorrafen.psa.tool;

import android.content.Context;
import android.text.TextUtils;

import com.dorrafen.psa.prefs.CookieTool;

/**
 * Whether the app has to sign in again before a shared document can be opened.
 */
public class LoginStateUtil {

    /**
     * True when no session token is stored.
     */
    public static boolean needReLogin(Context context) {
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        // isEmpty treats null and "" alike, so a blanked token also forces a new sign-in.
        return TextUtils.isEmpty(token);
    }
}
