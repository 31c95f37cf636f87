package com.dorrafen.psa.hr;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.salaryinfoapps.activity.SalaryinfoMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        Activity screen = Steps.openFromHub(server, "/app/tdl/salaryinfoapps", "["
                + "{\"reqid\":\"SA001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"desc\":\"Annual raise\"},"
                + "{\"reqid\":\"SA002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"desc\":\"Promotion\"}]", "PRCSTM", "Salary changes",
                SalaryinfoMainActivity.class, R.id.approve_lv_slv_ht);
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.approve_lv_slv_ht),
                "/app/tdl/salaryinfoapps", 1, 5, "Fine");
        Steps.assertApproved(approve, "Fine", "T2", "T1");
    }
}
