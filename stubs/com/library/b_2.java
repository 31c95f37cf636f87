// Stands in for CalendarListview's DatePickerController as the app's obfuscated copy has it: a() is getMaxYear, a(y,m,d) onDayOfMonthSelected, a(SelectedDays) onDateRangeSelected.
package com.library;

public interface b_2 {
    int a();

    void a(int year, int month, int day);

    void a(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
