package com.dorrafen.psa.leave;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.outerattendance.ApproveOuterAttendanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 33: approve out-of-office requests from the approval hub's ERRANDS list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrandApproveTest {

    /**
     * Each test gets its own server, started in setUp and stopped in tearDown.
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
    public void approveSelectedErrandPostsItsTidAndDropsTheRow() throws Exception {
        ApproveOuterAttendanceActivity screen = Steps.openFromHub(server, "/app/tdl/owapps", "["
                + "{\"reqid\":\"OW1\",\"tid\":\"T1\",\"reason\":\"client visit\",\"empname\":\"Ann Lee\","
                + "\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-01\",\"dtaken\":\"1\",\"readflag\":\"1\"},"
                + "{\"reqid\":\"OW2\",\"tid\":\"T2\",\"reason\":\"site survey\",\"empname\":\"Bob Ho\","
                + "\"bdate\":\"2026-12-02\",\"edate\":\"2026-12-02\",\"dtaken\":\"1\",\"readflag\":\"1\"}]",
                "ERRANDS", "Errands", ApproveOuterAttendanceActivity.class, R.id.lv_importantcustomer);
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        // openFromHub already waited for two rows. This adds the check that the list and its first
        // row are shown.
        ApprovalSteps.waitForRows(list, 2);

        // The row view is built afresh by the adapter, not taken from the list's children.
        // Position and id 1 select T2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        String docids = ApprovalSteps.approve(server, screen, list, "/app/tdl/owapps");
        // docids holds objects with a "tid" key. T2 must be there and "T1" must appear nowhere.
        assertTrue(docids, docids.contains("\"tid\":\"T2\"") && !docids.contains("T1"));
    }
}
