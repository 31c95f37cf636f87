package com.dorrafen.psa.activity.timesheet.model;

/**
 * Preference names of the last project and task chosen for a timesheet line.
 */
public class TaskPrefs {
    /**
     * FILE is the preferences file name. The other three are keys inside it.
     */
    public static String FILE = "TsTaskCookie";
    public static String PROJECT = "proj";
    public static String TASK = "task";
    public static String TASK_DESC = "taskdesc";
}
