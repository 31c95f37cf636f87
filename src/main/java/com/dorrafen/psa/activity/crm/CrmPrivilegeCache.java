/*
 * Caches CRM permission settings in a process-wide singleton and turns them into PrivilegeMode
 * values. Two maps are loaded lazily on first use and kept until resetInstance drops the instance:
 * edit info from EditPermissionLoader and module privileges from CookieTool. Each get*Mode call
 * looks up one key and writes its result into a shared mode field that persists between calls.
 */
package com.dorrafen.psa.activity.crm;

import android.content.Context;

import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.EditPermissionLoader;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.Logger;

import java.util.Map;

public class CrmPrivilegeCache {

    /**
     * The methods below produce only none, edit and all; check is never returned here.
     */
    public static enum PrivilegeMode {
        none, check, edit, all
    }

    /**
     * All get*Mode methods share this single field, so in the privilege-based getters a code that
     * matches no branch returns whatever the previous call left behind, starting from all.
     */
    private static CrmPrivilegeCache instance;
    private static Context appContext;
    private String tag = "CrmPrivilegeCache";
    private Map<String, String> editInfo;
    private Map<String, String> privileges;
    private PrivilegeMode mode = PrivilegeMode.all;

    private CrmPrivilegeCache() {
    }

    /**
     * Creates the instance only on the first call but replaces appContext on every call, so the
     * lazy loaders use the context from the most recent getInstance.
     */
    public static synchronized CrmPrivilegeCache getInstance(Context context) {
        if (instance == null)
            instance = new CrmPrivilegeCache();
        appContext = context;
        return instance;
    }

    /**
     * The next getInstance builds a fresh object, so both maps reload and mode starts again at
     * all.
     */
    public static void resetInstance() {
        instance = null;
    }

    public Map<String, String> getEditInfo() {
        if (editInfo == null)
            editInfo = EditPermissionLoader.load(appContext);
        return editInfo;
    }

    /**
     * Reads the contractCode value, where 0 gives none and 1 to 3 give all. Because mode is
     * shared, if getEditMode has just returned edit, a missing or unknown contract value here also
     * returns edit.
     */
    public PrivilegeMode getSubmitMode() {
        String val = getPrivileges().get(ModuleCodes.contractCode);
        if ("0".equals(val)) {
            mode = PrivilegeMode.none;
        } else if ("1".equals(val)) {
            mode = PrivilegeMode.all;
        } else if ("2".equals(val)) {
            mode = PrivilegeMode.all;
        } else if ("3".equals(val)) {
            mode = PrivilegeMode.all;
        }
        return mode;
    }

    public PrivilegeMode getEditMode() {
        // Only 0 and 1 are mapped here; any other value, including a missing key, returns none.
        String val = getEditInfo().get("editable");
        if ("0".equals(val)) {
            mode = PrivilegeMode.none;
        } else if ("1".equals(val)) {
            mode = PrivilegeMode.edit;
        } else {
            return PrivilegeMode.none;
        }
        return mode;
    }

    public PrivilegeMode getApproveMode() {
        String val = getPrivileges().get(ModuleCodes.customerCode);
        if ("0".equals(val)) {
            mode = PrivilegeMode.none;
        } else if ("1".equals(val)) {
            mode = PrivilegeMode.all;
        } else if ("2".equals(val)) {
            mode = PrivilegeMode.all;
        } else if ("3".equals(val)) {
            mode = PrivilegeMode.all;
        }
        return mode;
    }

    /**
     * Reads the listed module codes from displaySettingSp only once; changes made afterwards are
     * not seen until resetInstance.
     */
    public Map<String, String> getPrivileges() {
        Logger.getLogger(tag).log(privileges);
        if (privileges == null) {
            privileges = CookieTool.getValues(appContext, ModuleCodes.displaySettingSp, ModuleCodes.bookingCode, ModuleCodes.calendarCode,
                    ModuleCodes.companyCode, ModuleCodes.leaveCode, ModuleCodes.overtimeCode, ModuleCodes.outWorkCode, ModuleCodes.psaTypeCode, ModuleCodes.timeClockCode,
                    ModuleCodes.expenseCode, ModuleCodes.todoCode, ModuleCodes.timesheetCode, ModuleCodes.customerCode, ModuleCodes.contractCode, ModuleCodes.oppCode,
                    ModuleCodes.logCode, ModuleCodes.contCode);
            Logger.getLogger(tag).log(privileges);
        }
        return privileges;
    }

    /**
     * Keyed by oppCode, with the same 0 to 3 mapping as getSubmitMode.
     */
    public PrivilegeMode getViewMode() {
        String val = getPrivileges().get(ModuleCodes.oppCode);
        if ("0".equals(val)) {
            mode = PrivilegeMode.none;
        } else if ("1".equals(val)) {
            mode = PrivilegeMode.all;
        } else if ("2".equals(val)) {
            mode = PrivilegeMode.all;
        } else if ("3".equals(val)) {
            mode = PrivilegeMode.all;
        }
        return mode;
    }

    /**
     * Keyed by contCode, with the same 0 to 3 mapping as getSubmitMode.
     */
    public PrivilegeMode getDeleteMode() {
        String val = getPrivileges().get(ModuleCodes.contCode);
        if ("0".equals(val)) {
            mode = PrivilegeMode.none;
        } else if ("1".equals(val)) {
            mode = PrivilegeMode.all;
        } else if ("2".equals(val)) {
            mode = PrivilegeMode.all;
        } else if ("3".equals(val)) {
            mode = PrivilegeMode.all;
        }
        return mode;
    }
}
