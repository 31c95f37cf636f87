/*
 * Drives the training approval list through the shared hub steps against a fresh test server per
 * test. Two applications are seeded as JSON rows, the first row is acted on with the comment
 * "Agreed", and the approval request that action captured is checked.
 */
package com.dorrafen.psa.hr;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.train.activity.TrainApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving training applications from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainApproveTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started here and stopped in tearDown, so seeded rows and recorded requests never carry
        // from one test to the next.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void approvingOneTrainingApplicationPostsItsTidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/trainlist", "["
                + "{\"docid\":\"TA001\",\"tid\":\"T1\",\"name\":\"Li Lei\",\"date\":\"2026-12-01\","
                + "\"docdesc\":\"Safety course\"},"
                + "{\"docid\":\"TA002\",\"tid\":\"T2\",\"name\":\"Han Mei\",\"date\":\"2026-12-02\","
                + "\"docdesc\":\"Excel course\"}]", "TRAPPLY", "Training",
                TrainApproveListActivity.class, R.id.recyclerView);
        // Row index 0 is the "Li Lei" application with tid T1, and the returned request is the
        // approval that acting on it produced.
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.recyclerView),
                "/app/tdl/trainlist", 0, 5, "Agreed");
        // Checks the approval against the comment and both tids: T1 for the row acted on and T2
        // for the row left alone.
        Steps.assertApproved(approve, "Agreed", "T1", "T2");
    }
}
