package com.dorrafen.psa.leave;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.tool.CalendarDialog;

import org.robolectric.shadows.ShadowDialog;

/** The calendar dialog new leave, overtime and errands open first (and the attendance day pickers): days tapped in its month, then Done or the list. */
public final class CalendarSteps {

    private CalendarSteps() {
    }

    /** The calendar dialog shown last, with its month list and its Done button shown. */
    public static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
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
        ViewGroup month = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.pickerView)).getChildAt(0);
        String[] yearMonth = ((TextView) month.getChildAt(0)).getText().toString().split("-");
        for (String day : days) {
            Steps.tapText(month, day);
        }
        String[] dates = new String[Math.min(2, days.length)];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = String.format("%s-%02d-%02d", yearMonth[0], Integer.parseInt(yearMonth[1]),
                    Integer.parseInt(days[days.length - dates.length + i]));
        }
        AppTestSupport.assertShown(dialog.findViewById(R.id.tv_sure));
        AppTestSupport.snap(dialog.getWindow(), name);
        dialog.findViewById(R.id.tv_sure).performClick();
        return dates;
    }

    /**
     * Scrolls the calendar dialog shown last back to the month before the one it opens on, taps the day there (as
     * often as taps says: a range dialog takes a day at its second tap) and returns it as yyyy-MM-dd.
     */
    public static String tapInMonthBefore(String day, int taps) {
        RecyclerView picker = shown().findViewById(R.id.pickerView);
        picker.scrollToPosition(((LinearLayoutManager) picker.getLayoutManager()).findFirstVisibleItemPosition() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup month = (ViewGroup) picker.getChildAt(0);
        String[] yearMonth = ((TextView) month.getChildAt(0)).getText().toString().split("-");
        for (int i = 0; i < taps; i++) {
            Steps.tapText(month, day);
        }
        return String.format("%s-%02d-%02d", yearMonth[0], Integer.parseInt(yearMonth[1]), Integer.parseInt(day));
    }
}
