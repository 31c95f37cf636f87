package com.dorrafen.psa.activity.timesheet;

/**
 * Payload carrier posted on the EventBus by the timesheet loaders; type says which request
 * produced it, total is the server row count and count the "rows" value of the reply.
 */
public class TimeSheetEvent {

    public static String DOC_LIST = "TS_DOC_LIST";
    public static String DOC_LIST_MORE = "TS_DOC_LIST_MORE";
    public static String DOC_INFO = "TS_DOC_INFO";
    public static String PERIOD_LIST = "TS_PERIOD_LIST";
    public static String PROJECT_LIST = "TS_PROJECT_LIST";
    public static String WBS_LIST_TYPE = "TS_WBS_LIST";
    public static String TASK_LIST_TYPE = "TS_TASK_LIST";
    public static String TYPE_DOC_EMP = "TS_DOC_EMP";
    public static String TYPE_EMP_DOC = "TS_EMP_DOC";
    public static String TYPE_PROJECT_LIST = "TEAMTS_PROJECT_LIST";
    public static String TYPE_TEAM_DOC_LIST = "TEAMTS_DOC_LIST";
    public static String TYPE_TEAM_DOC_LIST_SETTLEMENT = "TEAMTS_DOC_LIST_SETTLEMENT";
    public static String FIND_WBS = "TEAMTS_FIND_WBS";
    public static String FIND_TASK = "TEAMTS_FIND_TASK";

    /**
     * TimesheetListHelper opens SelectApproverActivity with this code. The activity result has to
     * be matched against it before it is handed to handleResult.
     */
    public static final int REQUEST_CODE = 0x7511;

    public static String SCREEN_DOC_LIST = "DOC_LIST";
    public static String SOURCE_TEAMTS = "TEAMTS";
    /**
     * The screen and the module that last asked for timesheet data.
     */
    public static String currentScreen;
    /**
     * These are plain static fields shared by every screen, so whichever screen wrote last wins.
     */
    public static String source;

    private Object data;
    private String type;
    private int total;
    /**
     * Stays 0 in every event posted by TimeSheetService.
     */
    private int count;

    public TimeSheetEvent(Object data, String type, int total, int count) {
        this.data = data;
        this.type = type;
        this.total = total;
        this.count = count;
    }

    public Object getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }
}
