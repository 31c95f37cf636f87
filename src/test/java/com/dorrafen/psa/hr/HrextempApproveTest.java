package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hrextempreqhlist.activity.HrextempApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 114: approving external staff requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HrextempApproveTest {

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
    public void rejectingOneRequestPostsItsTidAndDocidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/extreq/list", "["
                + "{\"docid\":\"XE001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"reqtypedesc\":\"Contractor\",\"desc\":\"Two welders\"},"
                + "{\"docid\":\"XE002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"reqtypedesc\":\"Consultant\",\"desc\":\"One auditor\"}]", "HREXTEMPREQD", "External staff",
                HrextempApproveListActivity.class, R.id.recyclerView);
        // Button 6 is reject, so the request returned is the one /app/tdl/rejdocs received.
        StandInServer.Request reject = Steps.actOnRow(server, screen, screen.findViewById(R.id.recyclerView),
                "/app/tdl/extreq/list", 0, 6, "Not needed");
        assertEquals("Not needed", reject.params.get("memo"));
        // The reject call sends tids and docids as separate JSON arrays. Each array holds only row
        // 0's value, T1 and XE001, and never the other row's.
        assertEquals("[\"T1\"]", reject.params.get("tids"));
        assertEquals("[\"XE001\"]", reject.params.get("docids"));
    }
}
