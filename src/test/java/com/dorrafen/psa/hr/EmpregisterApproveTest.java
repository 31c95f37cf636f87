package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.empregisterapps.activity.EmpregisterMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 110: approving new-hire registrations from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmpregisterApproveTest {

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
    public void approvingOneNewHirePostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/empregisterapps", AppTestSupport.rows("["
                + "{\"reqid\":\"RG001\",\"tid\":\"T1\",\"name\":\"Li Lei\",\"hireddate\":\"2026-12-01\"},"
                + "{\"reqid\":\"RG002\",\"tid\":\"T2\",\"name\":\"Han Mei\",\"hireddate\":\"2026-12-02\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "ADDEMP", "New hires", "2");
        Intent intent = AppTestSupport.waitForStart(EmpregisterMainActivity.class);
        Activity screen = Robolectric.buildActivity(EmpregisterMainActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.approve_lv_slv_ht);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "empregister");

        Steps.actOnRow(server, screen, list, "/app/tdl/empregisterapps", 1, 5, "Fine");

        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Fine", approve.params.get("memo"));
        assertEquals("[{\"tid\":\"T2\",\"message\":\"Han Mei\"}]", approve.params.get("docids"));
    }
}
