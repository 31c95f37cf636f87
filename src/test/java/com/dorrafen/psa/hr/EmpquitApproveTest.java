package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.empquitapps.activity.EmpquitappsApproveMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 111: approving resignations from the approval hub. */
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
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/empquitapps", AppTestSupport.rows("["
                + "{\"reqid\":\"QT001\",\"tid\":\"T1\",\"empid\":\"E002\",\"name\":\"Li Lei\",\"quitdate\":\"2026-12-01\","
                + "\"notes\":\"Family reasons\"},"
                + "{\"reqid\":\"QT002\",\"tid\":\"T2\",\"empid\":\"E003\",\"name\":\"Han Mei\",\"quitdate\":\"2026-12-02\","
                + "\"notes\":\"Further study\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "TERMINATION", "Resignations", "2");
        Intent intent = AppTestSupport.waitForStart(EmpquitappsApproveMainActivity.class);
        Activity screen = Robolectric.buildActivity(EmpquitappsApproveMainActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "empquit");

        Steps.actOnRow(server, screen, list, "/app/tdl/empquitapps", 0, 5, "Agreed");

        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Agreed", approve.params.get("memo"));
        assertEquals("[{\"tid\":\"T1\",\"message\":\"Li Lei\"}]", approve.params.get("docids"));
    }
}
