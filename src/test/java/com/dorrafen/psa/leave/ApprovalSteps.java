/*
 * Helpers for the ListView approval tests. A screen is first waited on with waitForRows, and the
 * caller then selects rows. approve runs approveSelected and polls the test server until both the
 * approval post and the list's reload have arrived. The reload check counts requests to the list
 * path, so approve expects that path to have been fetched exactly once before it is called.
 */
package com.dorrafen.psa.leave;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import server.StandInServer;

/** The steps the attendance, calendar, leave and timesheet tests share: wait for rows, approve with the comment dialog, count reloads, save a PNG. */
public final class ApprovalSteps {

    /**
     * Private constructor, because only the static helpers are meant to be used.
     */
    private ApprovalSteps() {
    }

    /** Waits until the list holds count rows, then checks the list and its first row are shown. */
    public static void waitForRows(ListView list, int count) {
        // The adapter may still be null while the screen loads, so it is checked before its count
        // is read.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        AppTestSupport.assertShown(list, list.getChildAt(0));
    }

    /** Checks the bottom bar's approve and reject buttons are shown, taps approve and confirms the comment dialog. */
    public static void approveSelected(Activity screen) {
        // Child 0 of the bar is the approve button and child 1 is reject. Approve opens the
        // comment dialog, which is then taken as the latest dialog shown and confirmed.
        LinearLayout buttons = screen.findViewById(R.id.ll_bottombutton);
        AppTestSupport.assertShown(buttons.getChildAt(0), buttons.getChildAt(1));
        buttons.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_docdescOk).performClick();
    }

    /** Approves the selected rows; returns the docids /app/tdl/appdocs received once the list reloads with one row. */
    public static String approve(StandInServer server, Activity screen, ListView list, String listPath) {
        approveSelected(screen);
        // Two list requests mean the initial load plus one reload after approving. With two seeded
        // rows, a count of 1 means one row is gone. All three conditions are awaited together,
        // because the reload can be recorded before the adapter updates.
        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null && requestCount(server, listPath) == 2
                && list.getAdapter().getCount() == 1);
        // docids is returned as raw parameter text, and callers search it for fragments such as
        // "tid":"T2".
        return server.last("/app/tdl/appdocs").params.get("docids");
    }

    public static long requestCount(StandInServer server, String path) {
        // Delegates to the hub helper so that both packages count requests the same way.
        return Steps.requests(server, path);
    }

    /** Saves the screen as target/screens/NAME.png (the test class needs GraphicsMode NATIVE). */
    public static void snap(Activity activity, String name) throws IOException {
        AppTestSupport.snap(activity.getWindow(), name);
    }
}
