package com.dorrafen.psa.config;

import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.PreferenceHelper;

import java.util.Map;

/**
 * Reads and writes the stored login and settings values (through CookieTool); the nested keys name
 * the preference files and keys that the login saves. getString, getValues and saveMap are
 * PreferenceHelper's.
 */
public class SettingsStore extends PreferenceHelper {

    /**
     * The server address (file and key "LoginUrl") and the session file "login".
     */
    public static class ServerKeys {
        /**
         * Each key is CookieTool's own constant, so both classes name the same preference entries;
         * a key changed in CookieTool changes here too.
         */
        public static final String SERVER_URL = CookieTool.SessionKeys.loginUrl;
        public static final String FILE = CookieTool.SessionKeys.login;
        public static final String TOKEN = CookieTool.SessionKeys.token;
        public static final String DOCEMP = CookieTool.SessionKeys.docEmp;
        public static final String EMP_ID = CookieTool.SessionKeys.empId;
        public static final String TIME_FORMAT = CookieTool.SessionKeys.tmFormat;
    }

    /**
     * The employee's working times, file "LoginTime".
     */
    public static class EmpKeys {
        /**
         * Working times live in their own file, apart from the session file in ServerKeys.
         */
        public static final String FILE = CookieTool.WorkTimeKeys.loginTime;
        public static final String BTIME = CookieTool.WorkTimeKeys.bTime;
        public static final String ETIME = CookieTool.WorkTimeKeys.eTime;
    }

    /**
     * The user's company settings, file "logindata".
     */
    public static class LocalKeys {
        public static final String FILE = CookieTool.UserInfoKeys.loginData;
        public static final String DECIMAL = CookieTool.UserInfoKeys.funDecimal;
        public static final String CURRENCY = CookieTool.UserInfoKeys.funtCurr;
        public static final String MULTI_CURRENCY = CookieTool.UserInfoKeys.swMultCurn;
        public static final String COUNTRY = CookieTool.UserInfoKeys.country;
    }

    /**
     * Forwards unchanged to CookieTool.toMap; how the arguments are paired is decided there.
     */
    public static Map<String, String> toMap(String... keyValues) {
        return CookieTool.toMap(keyValues);
    }
}
