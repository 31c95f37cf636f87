/*
 * Shows a year-and-month picker in an AlertDialog. The constructor inflates a layout holding a
 * DatePicker, seeds it with the given date, optionally caps it at the current time and then hides
 * the day column. The dialog is both the button listener and the date-change listener. On OK it
 * reads the picker's year, month and day and hands them to the OnDateSetListener, while the other
 * button only closes the dialog. The picker's date is written to and read back from the saved
 * instance state, so it survives recreation.
 */
package com.dorrafen.psa.activity.productionvalue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.lang.reflect.Field;

/*
 * 隐藏选择器里面的"日"，只显示年月
 */

public class DayHiddenDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    /**
     * The picker found by R.id.datePickerStart in the inflated layout. It is the only view read on
     * OK and saved across recreation.
     */
    private final DatePicker datePicker;

    /**
     * May be null; then OK closes the dialog without reporting a date.
     */
    private final OnDateSetListener listener;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view
         *            The view associated with this listener.
         * @param year
         *            The year that was set.
         * @param monthOfYear
         *            The month that was set (0-11) for compatibility with
         *            {@link java.util.Calendar}.
         * @param dayOfMonth
         *            The day of the month that was set.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DayHiddenDatePickerDialog(Context context, int index, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,int isFlag) {
        // index is passed straight to AlertDialog as its theme resource.
        super(context, index);
        listener = callBack;
        Context mContext = getContext();
        setButton(BUTTON_POSITIVE, ResourceCache.getInstance(getContext()).getLocalizedString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, ResourceCache.getInstance(getContext()).getLocalizedString(R.string.cancel), this);
        setIcon(0);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_date_picker, null);
        setView(view);
        datePicker = (DatePicker) view.findViewById(R.id.datePickerStart);
        // init registers this dialog as the change listener, which onDateChanged relies on.
        datePicker.init(year, monthOfYear, dayOfMonth, this);
        // Any isFlag other than -1 stops the user from picking a date later than now.
        if(isFlag!=-1){
            datePicker.setMaxDate(System.currentTimeMillis());
        }
        // Only the day column is hidden; the picker still holds a day value and reports it on OK.
        hideDayField(datePicker);
    }

    /*
     * 隐藏选择器里面的"日"，只显示年月
     */
    private void hideDayField(DatePicker datePicker) {
        // Any failure here is printed and swallowed, so the dialog stays usable with the day
        // column still shown.
        try {
            Class<?> datePickerClass = datePicker.getClass();
            Field fields[];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//android5.0及以上
                // From Android 5.0 the day view is looked up by the framework's own "day" id. An
                // id of 0 means the name is not defined, and a null view means the current picker
                // layout has no such child; in both cases nothing is hidden.
                int id = Resources.getSystem().getIdentifier("day", "id", "android");
                if (id != 0) {
                    View dayPickerView = datePicker.findViewById(id);
                    if (dayPickerView != null) {
                        dayPickerView.setVisibility(View.GONE);
                    }
                }
            } else {//android5.0以下
                // Before 5.0 the day view is reached through a private field of the picker matched
                // by either name. setAccessible is needed before the value can be read.
                fields = datePickerClass.getDeclaredFields();
                for (Field field : fields) {
                    if ("mDaySpinner".equals(field.getName()) || "mDayPicker".equals(field.getName())) {
                        field.setAccessible(true);
                        // If the read fails, the placeholder Object stays, the cast to View below
                        // throws ClassCastException, and the outer catch ends the loop.
                        Object dayPicker = new Object();
                        try {
                            dayPicker = field.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the positive button reports a date. AlertDialog closes itself after either button, so
     * the negative button needs no case here.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                notifyDateSet();
                break;
        }
    }

    /**
     * Re-initialising with the values just chosen keeps this dialog attached as the listener. The
     * id check limits this to the picker inflated in the constructor.
     */
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        switch (view.getId()) {
            case R.id.datePickerStart:

                datePicker.init(year, month, day, this);
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These keys match those written in onSaveInstanceState. The restored date goes through
        // init again so the listener stays attached.
        int yearStart = savedInstanceState.getInt("start_year");
        int monthStart = savedInstanceState.getInt("start_month");
        int dayStart = savedInstanceState.getInt("start_day");
        datePicker.init(yearStart, monthStart, dayStart, this);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("start_year", datePicker.getYear());
        state.putInt("start_month", datePicker.getMonth());
        state.putInt("start_day", datePicker.getDayOfMonth());
        return state;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void notifyDateSet() {
        if (listener != null) {
            // Clearing focus first lets a value still being edited in a spinner field be committed
            // before the getters are read.
            datePicker.clearFocus();
            listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }
}
