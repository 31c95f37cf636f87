// Stands in for the renamed copy of NCalendar's OnCalendarChangedListener in calendar.widget.core.
package calendar.widget.core.listener;

import com.necer.ncalendar.listener.OnCalendarChangedListener;

public interface DataListener extends OnCalendarChangedListener {
}
