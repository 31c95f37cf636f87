package com.dorrafen.psa.leave;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;

import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The steps the batch approval lists share: wait for rows, approve with the comment dialog, count reloads. */
public final class ApprovalSteps {

    private ApprovalSteps() {
    }

    public static void waitForRows(ListView list, int count) {
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Taps the bottom bar's approve button and confirms the comment dialog. */
    public static void approveSelected(Activity screen) {
        LinearLayout buttons = screen.findViewById(R.id.ll_bottombutton);
        buttons.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_docdescOk).performClick();
    }

    public static long requestCount(StandInServer server, String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }
}
