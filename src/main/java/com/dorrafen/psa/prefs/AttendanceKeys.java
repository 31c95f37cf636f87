package com.dorrafen.psa.prefs;

/**
 * 考勤地点缓存
 */
public class AttendanceKeys {
    /**
     * Name of the cached list of attendance places (BankInfoLoader)
     */
    public static String placeKey = "AttendancePlace";
}
