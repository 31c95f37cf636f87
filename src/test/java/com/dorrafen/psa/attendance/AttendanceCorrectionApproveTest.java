/*
 * Checks that approving one attendance correction sends only that correction and reloads the list.
 * After login, two corrections with tids T1 and T2 are seeded. The approval screen waits for both
 * rows, then the second row is selected and approved through ApprovalSteps. The test then reads
 * the posted docids and waits for the list to be requested again and shrink to one row.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.attendance.AttendanceApproveActivity;
import com.dorrafen.psa.leave.ApprovalSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approve attendance corrections from the approval hub's ATTENDANCE list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttendanceCorrectionApproveTest {

    /**
     * Each test starts its own server, so requests recorded here belong to this test alone.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void approveSelectedCorrectionPostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/tcapps", AppTestSupport.rows("["
                + "{\"reqid\":\"TC1\",\"tid\":\"T1\",\"notes\":\"forgot card\",\"empname\":\"Ann Lee\","
                + "\"date\":\"2026-12-01\",\"time\":\"0900\",\"readflag\":\"1\"},"
                + "{\"reqid\":\"TC2\",\"tid\":\"T2\",\"notes\":\"phone dead\",\"empname\":\"Bob Ho\","
                + "\"date\":\"2026-12-02\",\"time\":\"1800\",\"readflag\":\"1\"}]"));

        AttendanceApproveActivity screen = Robolectric.buildActivity(AttendanceApproveActivity.class,
                new Intent(home, AttendanceApproveActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        // Waits until both seeded corrections appear as rows before any row is clicked.
        ApprovalSteps.waitForRows(list, 2);

        // Clicking position 1 selects TC2, whose tid is T2. That makes it the only correction the
        // approval should send.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ApprovalSteps.snap(screen, "40-correction-approve");
        ApprovalSteps.approveSelected(screen);

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        String docids = server.last("/app/tdl/appdocs").params.get("docids");
        // docids is JSON text. It must contain the pair "tid":"T2" and no trace of T1, which shows
        // that the unselected row was left out.
        assertTrue(docids, docids.contains("\"tid\":\"T2\"") && !docids.contains("T1"));
        // A second /app/tdl/tcapps request shows the screen reloaded after approving. The test
        // also waits for exactly one row to remain.
        AppTestSupport.waitFor(() -> ApprovalSteps.requestCount(server, "/app/tdl/tcapps") == 2
                && list.getAdapter().getCount() == 1);
    }
}
