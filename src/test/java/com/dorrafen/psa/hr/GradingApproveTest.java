/*
 * Checks that approving the first of two seeded performance rating rows from the approval hub
 * posts the comment and only that row's tid, once the list has reloaded with one row fewer. The
 * hub opens the list from the type string and title given to Steps.openFromHub, and the test waits
 * for that screen class to be started.
 */
package com.dorrafen.psa.hr;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.gradingassessment.activity.GraApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving performance ratings from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradingApproveTest {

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
    public void approvingOneRatingPostsItsTidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/gradingassessmentlist", "["
                + "{\"reqid\":\"GR001\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"notes\":\"Rating A\"},"
                + "{\"reqid\":\"GR002\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"notes\":\"Rating B\"}]", "POSITIVERATINGREQ", "Ratings",
                GraApproveListActivity.class, R.id.recyclerView);
        // The list path is passed again because actOnRow counts requests to it and waits for the
        // second one, which is the reload after approving.
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.recyclerView),
                "/app/tdl/gradingassessmentlist", 0, 5, "Agreed");
        Steps.assertApproved(approve, "Agreed", "T1", "T2");
    }
}
