package com.dorrafen.psa.leave;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.tool.CalendarDialog;

import org.robolectric.shadows.ShadowDialog;

/** The calendar dialog new leave, overtime and errands open first: days tapped in its month, then Done or the list. */
public final class CalendarSteps {

    /**
     * Holds only static steps and is never instantiated.
     */
    private CalendarSteps() {
    }

    /** The calendar dialog shown last, with its month list and its Done button shown. */
    public static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's string form is the failure message, so it shows what was shown last
        // instead.
        assertTrue(String.valueOf(dialog), dialog instanceof CalendarDialog && dialog.isShowing());
        AppTestSupport.assertShown(dialog.findViewById(R.id.pickerView), dialog.findViewById(R.id.tv_title));
        return dialog;
    }

    /**
     * Taps the days (of the month the dialog opens on) in the dialog, writes target/screens/NAME.png, taps Done and
     * returns the last two tapped days (or the one) as yyyy-MM-dd. A range dialog opens with today marked as the start
     * of a range, so its first tap ends that range: a range from..to is tapped as from, from, to.
     */
    public static String[] pickAndConfirm(String name, String... days) throws Exception {
        Dialog dialog = shown();
        // Only the first month under pickerView is used, so every tapped day belongs to that
        // month.
        ViewGroup month = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.pickerView)).getChildAt(0);
        // The header text is split on "-" into year and month. A month "7" with day "3" becomes
        // ...-07-03.
        String[] yearMonth = ((TextView) month.getChildAt(0)).getText().toString().split("-");
        for (String day : days) {
            Steps.tapText(month, day);
        }
        // At most two dates are returned. Taps 21, 21, 22 give the dates for days 21 and 22, and a
        // single tap gives one date.
        String[] dates = new String[Math.min(2, days.length)];
        for (int i = 0; i < dates.length; i++) {
            // Takes the last dates.length days tapped, each padded to two digits.
            dates[i] = String.format("%s-%02d-%02d", yearMonth[0], Integer.parseInt(yearMonth[1]),
                    Integer.parseInt(days[days.length - dates.length + i]));
        }
        AppTestSupport.assertShown(dialog.findViewById(R.id.tv_sure));
        // The PNG is taken before Done, while the dialog is still showing.
        AppTestSupport.snap(dialog.getWindow(), name);
        dialog.findViewById(R.id.tv_sure).performClick();
        return dates;
    }
}
