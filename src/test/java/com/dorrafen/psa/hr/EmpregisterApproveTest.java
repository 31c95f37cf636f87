/*
 * Checks approval of a new-hire registration from the approval hub, acting on the second of two
 * seeded rows rather than the first. The list here has its own id, approve_lv_slv_ht, which
 * Steps.row and Steps.count read as a RecyclerView or else as a ListView.
 */
package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.empregisterapps.activity.EmpregisterMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving new-hire registrations from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmpregisterApproveTest {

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
    public void approvingOneNewHirePostsItsTidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/empregisterapps", "["
                + "{\"reqid\":\"RG001\",\"tid\":\"T1\",\"name\":\"Li Lei\",\"hireddate\":\"2026-12-01\"},"
                + "{\"reqid\":\"RG002\",\"tid\":\"T2\",\"name\":\"Han Mei\",\"hireddate\":\"2026-12-02\"}]",
                "ADDEMP", "New hires", EmpregisterMainActivity.class, R.id.approve_lv_slv_ht);
        // Position 1 is the row with tid T2, so the exact docids below must name T2 and the second
        // row's name, and the comment Fine must come back as memo.
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.approve_lv_slv_ht),
                "/app/tdl/empregisterapps", 1, 5, "Fine");
        assertEquals("Fine", approve.params.get("memo"));
        assertEquals("[{\"tid\":\"T2\",\"message\":\"Han Mei\"}]", approve.params.get("docids"));
    }
}
