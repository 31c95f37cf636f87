package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.train.activity.TrainApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 117: approving training applications from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainApproveTest {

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
    public void approvingOneTrainingApplicationPostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/trainlist", AppTestSupport.rows("["
                + "{\"docid\":\"TA001\",\"tid\":\"T1\",\"name\":\"Li Lei\",\"date\":\"2026-12-01\","
                + "\"docdesc\":\"Safety course\"},"
                + "{\"docid\":\"TA002\",\"tid\":\"T2\",\"name\":\"Han Mei\",\"date\":\"2026-12-02\","
                + "\"docdesc\":\"Excel course\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "TRAPPLY", "Training", "2");
        Intent intent = AppTestSupport.waitForStart(TrainApproveListActivity.class);
        Activity screen = Robolectric.buildActivity(TrainApproveListActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "TrainApproveTest");

        Steps.actOnRow(server, screen, list, "/app/tdl/trainlist", 0, 5, "Agreed");
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Agreed", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T1\""));
        assertTrue(!approve.params.get("docids").contains("\"T2\""));
    }
}
