// Stands in for the renamed copy of NCalendar's date helpers in calendarlib.widget.core.util.
package calendarlib.widget.core.util;

public class CalendarStateHolder extends calendar.widget.core.util.CalendarStateHolder {
}
