// Stands in for the renamed copy of NCalendar's date helpers in calendar.widget.core: where a date stands against today.
package calendar.widget.core.util;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CalendarStateHolder {

    public static boolean isToday(DateTime dateTime) {
        return new LocalDate(dateTime).equals(new LocalDate());
    }

    public static boolean isYesterday(DateTime dateTime) {
        return new LocalDate(dateTime).equals(new LocalDate().minusDays(1));
    }

    public static boolean isAfterToday(DateTime dateTime) {
        return new LocalDate(dateTime).isAfter(new LocalDate());
    }

    /** Today and later days can be picked; earlier days cannot. */
    public static boolean isSelectable(DateTime dateTime) {
        return !new LocalDate(dateTime).isBefore(new LocalDate());
    }
}
