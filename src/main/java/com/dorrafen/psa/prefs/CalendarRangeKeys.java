package com.dorrafen.psa.prefs;

/**
 * 工时日历的显示范围和状态筛选
 */
public class CalendarRangeKeys {
    /**
     * Stored values are found by these strings, so renaming one loses what was saved before.
     */
    public static String PREFS_NAME = "TsCalendarRange";
    public static String RANGE = "range";
    public static String KEY_REJECTED_FLAG = "rejectedflag";
    public static String KEY_OTHER_FLAG_1 = "otherflag1";
    public static String KEY_OTHER_FLAG_2 = "otherflag2";
    public static String KEY_OTHER_FLAG_3 = "otherflag3";
    public static String KEY_OTHER_FLAG_4 = "otherflag4";
}
