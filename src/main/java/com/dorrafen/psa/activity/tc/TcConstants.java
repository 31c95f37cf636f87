package com.dorrafen.psa.activity.tc;

/**
 * Event types and server paths of the attendance (clock in) screens.
 */
public class TcConstants {
    /**
     * Relative server paths of the clock-in requests, not full URLs.
     */
    public static String PLACE_LIST_URL = "/app/tc/officeplacelist";
    public static String TC_LIST_URL = "/app/tc/findlist";
    public static String RECORD_SUBMIT_URL = "/app/tc/save";

    /**
     * The event type values share the TC_ prefix and must stay distinct, because receivers compare
     * them by value.
     */
    public static String RETROACTIVE_RECORDS = "TC_RETROACTIVE_RECORDS";
    public static String RETROACTIVE_SUBMITTED = "TC_RETROACTIVE_SUBMITTED";
    public static String WORK_CENSUS = "TC_WORK_CENSUS";
    public static String ATTENDANCE_PLACES = "TC_ATTENDANCE_PLACES";
    /** asks the location service for a fix; the fix comes back as EVENT_LOCATION */
    public static String EVENT_START_LOCATION = "TC_START_LOCATION";
    public static String EVENT_LOCATION = "TC_LOCATION";
    public static String clockEventType = "TC_CLOCK";
    /** the department chosen in the attendance summary */
    public static String sourceType = "TC_SOURCE";
    /** tag of the clock list of the day shown when the screen opens */
    public static String defaultDateValue = "TC_LIST";
}
