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
import com.dorrafen.psa.activity.hremptransf.activity.HremptransfMainListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 113: approving job transfers from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HremptransfApproveTest {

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
    public void approvingOneTransferPostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/hremptransflist", AppTestSupport.rows("["
                + "{\"reqid\":\"TR001\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"notes\":\"Move to Shanghai\"},"
                + "{\"reqid\":\"TR002\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"notes\":\"Move to sales\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "EMPTRANSFER", "Transfers", "2");
        Intent intent = AppTestSupport.waitForStart(HremptransfMainListActivity.class);
        Activity screen = Robolectric.buildActivity(HremptransfMainListActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "HremptransfApproveTest");

        Steps.actOnRow(server, screen, list, "/app/tdl/hremptransflist", 0, 5, "Agreed");
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Agreed", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T1\""));
        assertTrue(!approve.params.get("docids").contains("\"T2\""));
    }
}
