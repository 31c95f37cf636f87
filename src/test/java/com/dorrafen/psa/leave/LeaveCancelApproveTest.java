/*
 * Approves leave cancellations, which share the list path with leave requests and differ only by
 * the CLEAVE type. One test ticks a row's check box. The other first stores the "select all"
 * choice, then shows that a long press starts a new selection so only the row ticked afterward is
 * approved. Both tests end in ApprovalSteps.approve, which needs the list loaded exactly once
 * beforehand.
 */
package com.dorrafen.psa.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.cancel_leave.Cancel_leave_Activity;
import com.dorrafen.psa.tool.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approve leave cancellations from the approval hub's CLEAVE list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaveCancelApproveTest {

    /**
     * Fresh for each test, so request counts start from zero.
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
    public void approveSelectedCancellationPostsItsTidAndDropsTheRow() throws Exception {
        Cancel_leave_Activity screen = Steps.openFromHub(server, "/app/tdl/lvapps", "["
                + "{\"reqid\":\"CL1\",\"tid\":\"T1\",\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-02\",\"dtaken\":\"2\","
                + "\"notes\":\"plans changed\",\"typedesc\":\"Annual\",\"empname\":\"Ann Lee\",\"readflag\":\"1\"},"
                + "{\"reqid\":\"CL2\",\"tid\":\"T2\",\"bdate\":\"2026-12-05\",\"edate\":\"2026-12-05\",\"dtaken\":\"1\","
                + "\"notes\":\"back early\",\"typedesc\":\"Sick\",\"empname\":\"Bob Ho\",\"readflag\":\"1\"}]",
                "CLEAVE", "Leave cancellations", Cancel_leave_Activity.class, R.id.approve_lv_slv_ht);
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        ApprovalSteps.waitForRows(list, 2);
        // The type parameter is what tells this load apart from a plain leave list on the same
        // path.
        assertEquals("CLEAVE", server.last("/app/tdl/lvapps").params.get("type"));

        // a cancellation row is selected through its check box
        list.getAdapter().getView(1, null, list).findViewById(R.id.linear_check).performClick();
        // The check box was clicked on a freshly created view for row 1, tid T2, just before this
        // step.
        String docids = ApprovalSteps.approve(server, screen, list, "/app/tdl/lvapps");
        assertTrue(docids, docids.contains("\"tid\":\"T2\"") && !docids.contains("T1"));
    }

    @Test
    public void longPressWithSelectAllRememberedApprovesOnlyTheRowTickedAfter() throws Exception {
        // the user chose "select all" on an earlier visit, so the list opens with every row ticked
        CommonUtils.saveSelect(RuntimeEnvironment.getApplication(), "1");
        Cancel_leave_Activity screen = Steps.openFromHub(server, "/app/tdl/lvapps", "["
                + "{\"reqid\":\"CL1\",\"tid\":\"T1\",\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-02\",\"dtaken\":\"2\","
                + "\"notes\":\"plans changed\",\"typedesc\":\"Annual\",\"empname\":\"Ann Lee\",\"readflag\":\"1\"},"
                + "{\"reqid\":\"CL2\",\"tid\":\"T2\",\"bdate\":\"2026-12-05\",\"edate\":\"2026-12-05\",\"dtaken\":\"1\","
                + "\"notes\":\"back early\",\"typedesc\":\"Sick\",\"empname\":\"Bob Ho\",\"readflag\":\"1\"}]",
                "CLEAVE", "Leave cancellations", Cancel_leave_Activity.class, R.id.approve_lv_slv_ht);
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        ApprovalSteps.waitForRows(list, 2);

        // a long press starts a fresh selection; the user ticks the second row alone and approves it
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Only row 1 is ticked after the long press.
        list.getAdapter().getView(1, null, list).findViewById(R.id.linear_check).performClick();
        String docids = ApprovalSteps.approve(server, screen, list, "/app/tdl/lvapps");
        // The stored select-all had ticked T1 as well, so finding only T2 shows the long press
        // cleared the earlier ticks.
        assertTrue(docids, docids.contains("\"tid\":\"T2\"") && !docids.contains("T1"));
    }
}
