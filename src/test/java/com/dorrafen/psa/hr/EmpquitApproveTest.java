/*
 * Checks that approving the first of two seeded resignation rows from the approval hub posts the
 * comment as memo and exactly one docids entry for that row, after the list reloads one row
 * shorter. Unlike assertApproved, which only looks for the tid, this test pins the whole docids
 * text.
 */
package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.empquitapps.activity.EmpquitappsApproveMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving resignations from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmpquitApproveTest {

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
    public void approvingOneResignationPostsItsTidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/empquitapps", "["
                + "{\"reqid\":\"QT001\",\"tid\":\"T1\",\"empid\":\"E002\",\"name\":\"Li Lei\",\"quitdate\":\"2026-12-01\","
                + "\"notes\":\"Family reasons\"},"
                + "{\"reqid\":\"QT002\",\"tid\":\"T2\",\"empid\":\"E003\",\"name\":\"Han Mei\",\"quitdate\":\"2026-12-02\","
                + "\"notes\":\"Further study\"}]", "TERMINATION", "Resignations",
                EmpquitappsApproveMainActivity.class, R.id.recyclerView);
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.recyclerView),
                "/app/tdl/empquitapps", 0, 5, "Agreed");
        assertEquals("Agreed", approve.params.get("memo"));
        // Each docids entry pairs the row's tid with its name field as message, so a changed key
        // order or an extra key fails this exact match.
        assertEquals("[{\"tid\":\"T1\",\"message\":\"Li Lei\"}]", approve.params.get("docids"));
    }
}
