/*
 * Opens the leave approval list from the hub with two seeded requests and checks the parameters of
 * the list request. It then selects the first request by item click and approves it. Both the
 * posted docids and the reloaded adapter contents are checked, so the test covers what is sent and
 * what remains on screen.
 */
package com.dorrafen.psa.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.apply_leave.Apply_leave_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approve leave from the approval hub's LEAVE list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaveApproveTest {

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
    public void approveSelectedLeavePostsItsTidAndDropsTheRow() throws Exception {
        Apply_leave_Activity screen = Steps.openFromHub(server, "/app/tdl/lvapps", "["
                + "{\"reqid\":\"LV1\",\"tid\":\"T1\",\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-02\",\"dtaken\":\"2\","
                + "\"notes\":\"family\",\"typedesc\":\"Annual\",\"empname\":\"Ann Lee\",\"readflag\":\"1\"},"
                + "{\"reqid\":\"LV2\",\"tid\":\"T2\",\"bdate\":\"2026-12-05\",\"edate\":\"2026-12-05\",\"dtaken\":\"1\","
                + "\"notes\":\"doctor\",\"typedesc\":\"Sick\",\"empname\":\"Bob Ho\",\"readflag\":\"1\"}]",
                "LEAVE", "Leave", Apply_leave_Activity.class, R.id.approve_lv_slv_ht);
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        ApprovalSteps.waitForRows(list, 2);
        // No approval has happened yet, so the last request to the list path is the initial load.
        StandInServer.Request load = server.last("/app/tdl/lvapps");
        // The hub's LEAVE type is passed through as the type parameter, and the login session's
        // token is sent alongside it.
        assertEquals("LEAVE", load.params.get("type"));
        assertEquals("demo-token", load.params.get("token"));

        // Position 0 is Ann Lee's annual leave with tid T1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        String docids = ApprovalSteps.approve(server, screen, list, "/app/tdl/lvapps");
        assertTrue(docids, docids.contains("\"tid\":\"T1\"") && !docids.contains("T2"));
        // After the reload the single remaining item is the second request, so its bean's tid is
        // T2.
        assertEquals("T2", ((com.dorrafen.psa.model.Approve_Leave_SummaryBean) list.getAdapter().getItem(0)).getTid());
    }
}
