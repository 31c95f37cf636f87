/*
 * Opens the business-trip approval screen from the hub with two seeded trips, ticks the second
 * trip's check box and approves it. It then checks that the approval post names only that trip's
 * tid. Waiting and approving come from ApprovalSteps, which also waits for the list to reload down
 * to one row.
 */
package com.dorrafen.psa.leave;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.erout.activity.EroutMainApproveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approve business trips from the approval hub's BUSTRIP list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessTripApproveTest {

    /**
     * Created in setUp and stopped in tearDown for every test.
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
    public void approveSelectedTripPostsItsTidAndDropsTheRow() throws Exception {
        EroutMainApproveActivity screen = Steps.openFromHub(server, "/app/tdl/eroutapps", "["
                + "{\"reqid\":\"ER1\",\"tid\":\"T1\",\"notes\":\"Shanghai fair\",\"empname\":\"Ann Lee\","
                + "\"type\":\"Domestic\",\"reqdate\":\"2026-12-01\",\"readflag\":\"1\"},"
                + "{\"reqid\":\"ER2\",\"tid\":\"T2\",\"notes\":\"Berlin audit\",\"empname\":\"Bob Ho\","
                + "\"type\":\"Abroad\",\"reqdate\":\"2026-12-02\",\"readflag\":\"1\"}]", "BUSTRIP", "Business trips",
                EroutMainApproveActivity.class, R.id.approve_lv_slv_ht);
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        // Both seeded trips must be listed before a row view is looked up.
        ApprovalSteps.waitForRows(list, 2);

        // a trip row is selected through its check box
        View check = Steps.row(list, 1).findViewById(R.id.linear_check);
        // The check box must be visible, so a hidden box cannot pass on a programmatic click
        // alone.
        AppTestSupport.assertShown(check);
        check.performClick();
        // Row 1 is Bob Ho's Berlin trip with tid T2, which is the only one ticked.
        String docids = ApprovalSteps.approve(server, screen, list, "/app/tdl/eroutapps");
        // The docids text doubles as the failure message, so a wrong selection shows what was
        // actually posted.
        assertTrue(docids, docids.contains("\"tid\":\"T2\"") && !docids.contains("T1"));
    }
}
