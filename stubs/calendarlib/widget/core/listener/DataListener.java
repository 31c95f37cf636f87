// Stands in for the renamed copy of NCalendar's OnCalendarChangedListener in calendarlib.widget.core.
package calendarlib.widget.core.listener;

import com.necer.ncalendar.listener.OnCalendarChangedListener;

public interface DataListener extends OnCalendarChangedListener {
}
