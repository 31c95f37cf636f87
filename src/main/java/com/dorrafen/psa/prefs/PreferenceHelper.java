package com.dorrafen.psa.prefs;

import android.content.Context;

import java.util.Map;

/**
 * Reads and writes stored settings through CookieTool; the nested keys name the preference files
 * and keys the login and the settings screens save.
 */
public class PreferenceHelper {

    /**
     * The server address (file and key "LoginUrl") and the session file "login".
     */
    public static class ServerConfig {
        /**
         * Taken from CookieTool's keys so both classes read and write the same entries. Change a
         * key in CookieTool, not here.
         */
        public static final String SERVER_URL = CookieTool.SessionKeys.loginUrl;
        public static final String FILE = CookieTool.SessionKeys.login;
        public static final String TOKEN = CookieTool.SessionKeys.token;
        public static final String DOCEMP = CookieTool.SessionKeys.docEmp;
        public static final String TIME_FORMAT = CookieTool.SessionKeys.tmFormat;
        public static final String OPTFLD = CookieTool.SessionKeys.optFld;
    }

    /**
     * The user's currency settings, file "logindata".
     */
    public static class ExpenseKeys {
        public static final String FILE = CookieTool.UserInfoKeys.loginData;
        public static final String MULTI_CURRENCY = CookieTool.UserInfoKeys.swMultCurn;
        public static final String CURRENCY = CookieTool.UserInfoKeys.funtCurr;
        public static final String DECIMAL = CookieTool.UserInfoKeys.funDecimal;
        public static final String RATE_TYPE = CookieTool.UserInfoKeys.rateType;
        /**
         * A literal, not a CookieTool key. Keep it equal to the key written in this file.
         */
        public static final String APPROVE_LOCK = "approvelock";
    }

    /**
     * The timesheet settings of the login, file "timesheet".
     */
    public static class TsSettings {
        public static final String FILE = CookieTool.TimesheetKeys.timesheetKey;
        public static final String TIME_FORMAT = CookieTool.TimesheetKeys.tmFormat;
        public static final String HOLIDAY_SWITCH = CookieTool.TimesheetKeys.swTmHolidy;
        /**
         * A literal like APPROVE_LOCK. It lives in the timesheet file, not in logindata.
         */
        public static final String ALLOW_FUTURE = "allowfuture";
    }

    public static class LanguageKeys {
        public static final String FILE = CookieTool.LanguageKeys.languageCookieName;
        public static final String LANGUAGE = CookieTool.LanguageKeys.languageIndex;
    }

    public static class EntityConfig {
        /**
         * Only a key, with no FILE, so callers must name the file themselves.
         */
        public static final String ENTITY = CookieTool.EntityKeys.entityKey;
    }

    /**
     * mode is passed to CookieTool unchanged, so callers choose it per read.
     */
    public static String getString(Context context, String file, String key, int mode) {
        return CookieTool.getValue(context, file, key, mode);
    }

    /**
     * Reads several keys of one file in one call, the same way EditPermissionLoader and
     * LicenseHelper do.
     */
    public static Map<String, String> getValues(Context context, String file, String... keys) {
        return CookieTool.getValues(context, file, keys);
    }

    /**
     * Writes every entry of map into file in one call.
     */
    public static void saveMap(Context context, String file, Map<String, String> map) {
        CookieTool.saveMap(context, file, map);
    }
}
