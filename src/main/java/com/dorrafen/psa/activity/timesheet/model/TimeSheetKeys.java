package com.dorrafen.psa.activity.timesheet.model;

/**
 * Preference names of the timesheet entry: which screen the timesheet tile opens (the project
 * list when prefsKey holds expectedValue) and the last project/WBS chosen for a new line.
 */
public class TimeSheetKeys {
    /**
     * The fields are public and not final, so any code can reassign a name. Writers and readers
     * must see the same value.
     */
    public static String prefsName = "TsMainInfoCookie";
    public static String prefsKey = "tsentry";
    public static String expectedValue = "findproject";
    public static String projKey = "proj";
    public static String wbsKey = "wbs";
    public static String wbsDescKey = "proj_wbs_desc";
}
