package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.hrextempreqhlist.activity.HrextempApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 114: approving external staff requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HrextempApproveTest {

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
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/extreq/list", AppTestSupport.rows("["
                + "{\"docid\":\"XE001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"reqtypedesc\":\"Contractor\",\"desc\":\"Two welders\"},"
                + "{\"docid\":\"XE002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"reqtypedesc\":\"Consultant\",\"desc\":\"One auditor\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "HREXTEMPREQD", "External staff", "2");
        Intent intent = AppTestSupport.waitForStart(HrextempApproveListActivity.class);
        Activity screen = Robolectric.buildActivity(HrextempApproveListActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "HrextempApproveTest");

        Steps.actOnRow(server, screen, list, "/app/tdl/extreq/list", 0, 6, "Not needed");
        StandInServer.Request reject = server.last("/app/tdl/rejdocs");
        assertEquals("Not needed", reject.params.get("memo"));
        assertEquals("[\"T1\"]", reject.params.get("tids"));
        assertEquals("[\"XE001\"]", reject.params.get("docids"));
    }
}
