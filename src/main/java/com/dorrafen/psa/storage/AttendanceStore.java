package com.dorrafen.psa.storage;

import android.content.Context;

import com.dorrafen.psa.prefs.CookieTool;

import java.util.Map;

/**
 * 上下班考勤提醒设置，按员工分别保存在 "MeGoWork" + empid 和 "MeNextWork" + empid 中。
 */
public class AttendanceStore {

    public static Map<String, String> getGoWork(Context context, String empId) {
        return CookieTool.getValues(context, "MeGoWork" + empId, "gotime", "gostatus");
    }

    public static Map<String, String> getNextWork(Context context, String empId) {
        return CookieTool.getValues(context, "MeNextWork" + empId, "nexttime", "nextstatus");
    }
}
