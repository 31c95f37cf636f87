package com.dorrafen.psa.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Date picker dialog for choosing a year and month: it opens on the given month (1 to 12) and
 * hides the day field.
 */
public class MonthPickerDialog extends DatePickerDialog {

    public MonthPickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month) {
        // DatePickerDialog months run from 0 to 11, so month 3 opens March. The day is fixed at 1
        // so the date is valid in every month.
        super(context, theme, listener, year, month - 1, 1);
        hideDayField(getDatePicker());
    }

    private void hideDayField(DatePicker picker) {
        // Looks up the platform's id for the day spinner; if the id or the view is absent, the day
        // field stays visible.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        if (dayId != 0) {
            View dayView = picker.findViewById(dayId);
            if (dayView != null) {
                dayView.setVisibility(View.GONE);
            }
        }
    }
}
