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
import com.dorrafen.psa.activity.salaryinfoapps.activity.SalaryinfoMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 112: approving salary changes from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalaryinfoApproveTest {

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
    public void approvingOneSalaryChangePostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/salaryinfoapps", AppTestSupport.rows("["
                + "{\"reqid\":\"SA001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"desc\":\"Annual raise\"},"
                + "{\"reqid\":\"SA002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"desc\":\"Promotion\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "PRCSTM", "Salary changes", "2");
        Intent intent = AppTestSupport.waitForStart(SalaryinfoMainActivity.class);
        Activity screen = Robolectric.buildActivity(SalaryinfoMainActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.approve_lv_slv_ht);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "SalaryinfoApproveTest");

        Steps.actOnRow(server, screen, list, "/app/tdl/salaryinfoapps", 1, 5, "Fine");
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Fine", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T2\""));
        assertTrue(!approve.params.get("docids").contains("\"T1\""));
    }
}
