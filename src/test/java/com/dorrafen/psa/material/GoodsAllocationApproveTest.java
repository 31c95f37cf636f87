/*
 * Opens the goods-allocation approval list from the hub with two seeded rows, approves the second
 * with the memo Agreed, and checks the exact docids JSON that is posted. The payload is compared
 * as one whole string, so the number of entries, the field order and the message field all matter.
 */
package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.goodsallocation.GoodsAllocationApprovedActivity;
import com.dorrafen.psa.hr.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving goods allocations from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsAllocationApproveTest {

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
    public void approvingOneAllocationPostsItsTidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/iaapps", "["
                + "{\"reqid\":\"IA001\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"desc\":\"Cable to site A\",\"catedesc\":\"Electric\",\"date\":\"2026-12-01\"},"
                + "{\"reqid\":\"IA002\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"desc\":\"Pipe to site B\",\"catedesc\":\"Plumbing\",\"date\":\"2026-12-02\"}]",
                "EQUASSIGNAPP", "Goods allocation", GoodsAllocationApprovedActivity.class, R.id.lv_goodsallocation);
        // Row 1 is the second seeded allocation, and the check box id inside that row is passed to
        // actOnRow.
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.lv_goodsallocation),
                "/app/tdl/iaapps", 1, R.id.cbCheckBox_attendance, 5, "Agreed");
        assertEquals("Agreed", approve.params.get("memo"));
        // Exact match: one entry with tid T2 and the employee's name as its message, so any extra
        // entry or reordered field fails.
        assertEquals("[{\"tid\":\"T2\",\"message\":\"Han Mei\"}]", approve.params.get("docids"));
    }
}
