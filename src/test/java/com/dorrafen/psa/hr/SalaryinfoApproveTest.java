/*
 * Checks approval and rejection on the salary change list from the approval hub in one sequence.
 * The search field must sit above the rows, then the second row is approved and the remaining row
 * is rejected with its own comment. The second action is driven step by step because actOnRow
 * waits for the list path's second request, and the first action already produced it.
 */
package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.salaryinfoapps.activity.SalaryinfoMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving salary changes from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalaryinfoApproveTest {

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
    public void approvingOneSalaryChangeAndRejectingTheOtherPostTheirTidsAndDropTheRows() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/salaryinfoapps", "["
                + "{\"reqid\":\"SA001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"desc\":\"Annual raise\"},"
                + "{\"reqid\":\"SA002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"desc\":\"Promotion\"}]", "PRCSTM", "Salary changes",
                SalaryinfoMainActivity.class, R.id.approve_lv_slv_ht);
        View list = screen.findViewById(R.id.approve_lv_slv_ht);
        // the search row sits above the list, not under the approve/reject bar
        int[] search = new int[2];
        int[] rows = new int[2];
        screen.findViewById(R.id.et_search).getLocationInWindow(search);
        list.getLocationInWindow(rows);
        // Index 1 of getLocationInWindow is the y coordinate, so a smaller value means the search
        // field is drawn higher.
        assertTrue(search[1] < rows[1]);
        // Position 1 holds tid T2, so assertApproved expects T2 in docids and T1 absent.
        StandInServer.Request approve = Steps.actOnRow(server, screen, list, "/app/tdl/salaryinfoapps", 1, 5, "Fine");
        Steps.assertApproved(approve, "Fine", "T2", "T1");

        // the row left rejected with a comment goes to the reject call and leaves the list
        Steps.row(list, 0).findViewById(R.id.linear_check).performClick();
        Steps.bottomButton(screen, 6).performClick();
        Steps.comment("No budget");
        // No reject has been sent before this point, so a recorded /app/tdl/rejdocs request marks
        // this one; the list must also be empty, since T1 was its last row.
        AppTestSupport.waitFor(() -> server.last("/app/tdl/rejdocs") != null && Steps.count(list) == 0);
        StandInServer.Request reject = server.last("/app/tdl/rejdocs");
        assertEquals("No budget", reject.params.get("memo"));
        assertEquals("[\"T1\"]", reject.params.get("tids"));
    }
}
