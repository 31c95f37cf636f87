// Stands in for the renamed copy of NCalendar's OnCalendarChangedListener in app.resource.calendar.
package app.resource.calendar.listener;

import com.necer.ncalendar.listener.OnCalendarChangedListener;

public interface DataListener extends OnCalendarChangedListener {
}
