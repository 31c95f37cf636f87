package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.materialapprove.MaterialApproveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 60: approving material use requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialApproveTest {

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
    public void rejectingOneRequestPostsItsReqidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/mtapps", "["
                + "{\"reqid\":\"MT001\",\"tid\":\"T1\",\"desc\":\"Cable\",\"empname\":\"Li Lei\",\"catedesc\":\"Electric\","
                + "\"requireddate\":\"2026-12-20\"},"
                + "{\"reqid\":\"MT002\",\"tid\":\"T2\",\"desc\":\"Pipe\",\"empname\":\"Han Mei\",\"catedesc\":\"Plumbing\","
                + "\"requireddate\":\"2026-12-21\"}]", "EQMATAPP", "Materials",
                MaterialApproveActivity.class, R.id.lv_importantcustomer);
        // The same walk as an approval but with action 6. The request checked below is the reject
        // call, not the hub list.
        Steps.actOnRow(server, screen, screen.findViewById(R.id.lv_importantcustomer),
                "/app/tdl/mtapps", 1, R.id.cbCheckBox_attendance, 6, "Out of budget");
        // Rejection posts reqids, not tids. MT002 is row 1's reqid.
        StandInServer.Request reject = server.last("/app/tdl/rejmt");
        assertEquals("[\"MT002\"]", reject.params.get("reqids"));
        assertEquals("Out of budget", reject.params.get("memo"));
        // E001 is in none of the rows sent here, so the approver is not taken from the list.
        assertEquals("E001", reject.params.get("approver"));
    }
}
