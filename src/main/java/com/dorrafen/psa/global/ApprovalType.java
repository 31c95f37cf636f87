package com.dorrafen.psa.global;

import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;

/**
 * Values the timesheet screens hand to each other through static fields: the document and request
 * being worked on, and the calendar marks last loaded.
 */
public class ApprovalType {
    /**
     * Static: whichever screen set these last wins, and readers see what it left.
     */
    public static String reqid;
    public static String docid;
    public static JsonCalendarDetailResultInfo calendarDetail;
}
