package com.dorrafen.psa.activity.timesheet.utils;

/**
 * Flags the timesheet screens share: a line changed, a document is being created, an export is
 * running, and the document list or a line must be reloaded.
 */
public class TimeSheetUtils {
    /**
     * Process-wide static flags. They stay set until some code assigns false, and nothing here
     * resets them.
     */
    public static boolean detailChanged = false;
    public static boolean creatingDoc = false;
    public static boolean isExport = false;
    public static boolean docListRefresh = false;
    public static boolean itemRefresh = false;
}
