// Stands in for NCalendar's OnCalendarChangedListener (NCalendar is not on Maven Central).
package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

public interface OnCalendarChangedListener {
    void onCalendarChanged(DateTime dateTime);
}
