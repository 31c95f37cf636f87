package com.dorrafen.psa.tool;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;

/**
 * The signed-in user's session values and settings as stored at login, with the date helpers
 * that use the user's date format.
 */
public class UserManager {

    /**
     * Servers under this host are reached over https; any other address gets http.
     */
    public static final String HOST_SUFFIX = "psa.example";

    private static UserManager instance;

    /**
     * Lazily created without locking. Every value is read from storage on each call, so the
     * instance itself holds no state.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * The application context is used, so these helpers work without an activity.
     */
    private Context context() {
        return PSAApplication.getInstance();
    }

    private String loginValue(String key) {
        return CookieTool.getValue(context(), CookieTool.UserInfoKeys.loginData, key, Context.MODE_MULTI_PROCESS);
    }

    private String dateFormat() {
        // "" is returned when no date format was ever saved, and it is passed on unchanged.
        return context().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
    }

    public String getToken() {
        return CookieTool.getValue(context(), CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
    }

    /**
     * The signed-in employee (docemp).
     */
    public String getEmployeeId() {
        return CookieTool.getValue(context(), CookieTool.SessionKeys.login, CookieTool.SessionKeys.docEmp, Context.MODE_MULTI_PROCESS);
    }

    /**
     * True when emp is the signed-in employee.
     */
    public boolean isCurrentUser(String emp) {
        // An empty emp never matches, even when no employee id is stored.
        return !TextUtils.isEmpty(emp) && emp.equals(getEmployeeId());
    }

    public String getBaseUrl() {
        return CookieTool.getValue(context(), CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
    }

    public String getUserId() {
        return loginValue(CookieTool.UserInfoKeys.loginUserId);
    }

    public String getUserName() {
        return loginValue(CookieTool.UserInfoKeys.empName);
    }

    public String getUserType() {
        return loginValue(CookieTool.UserInfoKeys.userType);
    }

    /**
     * "1" lists materials by project code and name, anything else by category.
     */
    public String getDescMode() {
        return loginValue(CookieTool.UserInfoKeys.swProjCode);
    }

    /**
     * "0" for a single currency (amounts shown bare), otherwise amounts carry their currency.
     */
    public String getAmountMode() {
        return loginValue(CookieTool.UserInfoKeys.swMultCurn);
    }

    /**
     * Material workflow base saved at login in the "aterials" file.
     */
    public String getEqwsbase() {
        return CookieTool.getValue(context(), "aterials", "eqwfbase", Context.MODE_MULTI_PROCESS);
    }

    /**
     * "1" keeps project and task of a material document fixed once it has rows.
     */
    public String getProjLocked() {
        return CookieTool.getValue(context(), "aterials", "projlocked", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Server date (yyyy-MM-dd) in the user's date format.
     */
    public String formatDate(String date) {
        return DateUtil.formatDate(context(), date, dateFormat());
    }

    /**
     * A date shown in the user's format back to the server's yyyy-MM-dd.
     */
    public String formatToServerDate(String date) {
        return DateUtil.normalizeDate(context(), date, dateFormat());
    }

    /**
     * Text for a string resource named value in the current language; other values as given.
     */
    public String translate(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // getIdentifier returns 0 when no string resource has this name, and the value is then
        // shown as given.
        int resId = context().getResources().getIdentifier(value, "string", context().getPackageName());
        return resId == 0 ? value : ResourceCache.getInstance(context()).getLocalizedString(resId);
    }

    /**
     * Hours are entered with at most two decimals.
     */
    public void limitHours(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // This rebuilds the text as it would read after the edit: dest before the replaced
                // range, then the new input, then dest after it.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                int dot = result.indexOf(".");
                // The whole edit is rejected when more than two characters follow the first dot.
                // "12.34" passes; typing 5 to make "12.345" returns "", so the field stays
                // "12.34". Returning null accepts the input as typed.
                if (dot >= 0 && result.length() - dot - 1 > 2) {
                    return "";
                }
                return null;
            }
        }});
    }
}
