package com.dorrafen.psa.prefs;

import android.content.Context;

import java.util.Map;

/**
 * 日历配置权限：登录时保存在 "CalendarLicense_Sp" 中的 calendar 设置。
 */
public class LicenseHelper {
    public static String prefsName = "CalendarLicense_Sp";

    public static Map<String, String> getLicenseMap(Context context) {
        // Only these six keys are asked for. Add a key here to read another calendar setting.
        return CookieTool.getValues(context, prefsName, "editbizcommu", "editother", "editprojcommu",
                "editprojtask", "editsalecommu", "refproj");
    }
}
