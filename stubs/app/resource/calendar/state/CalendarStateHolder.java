// Stands in for the renamed copy of NCalendar's date helpers in app.resource.calendar.
package app.resource.calendar.state;

public class CalendarStateHolder extends calendar.widget.core.util.CalendarStateHolder {

    /** Log tag of the calendar; the app clears it. */
    public static String logTag;
}
