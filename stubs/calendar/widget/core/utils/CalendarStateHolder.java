// Stands in for the renamed copy of NCalendar's date helpers in calendar.widget.core.utils.
package calendar.widget.core.utils;

public class CalendarStateHolder extends calendar.widget.core.util.CalendarStateHolder {
}
