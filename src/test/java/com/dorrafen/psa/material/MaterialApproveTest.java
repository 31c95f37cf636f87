package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.materialapprove.MaterialApproveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 60: approving material use requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialApproveTest {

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
    public void rejectingOneRequestPostsItsReqidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/mtapps", AppTestSupport.rows("["
                + "{\"reqid\":\"MT001\",\"tid\":\"T1\",\"desc\":\"Cable\",\"empname\":\"Li Lei\",\"catedesc\":\"Electric\","
                + "\"requireddate\":\"2026-12-20\"},"
                + "{\"reqid\":\"MT002\",\"tid\":\"T2\",\"desc\":\"Pipe\",\"empname\":\"Han Mei\",\"catedesc\":\"Plumbing\","
                + "\"requireddate\":\"2026-12-21\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "EQMATAPP", "Materials", "2");
        Intent intent = AppTestSupport.waitForStart(MaterialApproveActivity.class);
        Activity screen = Robolectric.buildActivity(MaterialApproveActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        Steps.snap(screen, "MaterialApproveTest");

        View row = Steps.row(list, 1);
        AppTestSupport.assertShown(list, row, row.findViewById(R.id.cbCheckBox_attendance),
                Steps.bottomButton(screen, 5), Steps.bottomButton(screen, 6));
        list.performItemClick(row, 1, 1);
        Steps.bottomButton(screen, 6).performClick();
        Steps.comment("Out of budget");

        AppTestSupport.waitFor(() -> server.requests().stream()
                .filter(r -> r.path.equals("/app/tdl/mtapps")).count() == 2 && list.getAdapter().getCount() == 1);
        StandInServer.Request reject = server.last("/app/tdl/rejmt");
        assertEquals("[\"MT002\"]", reject.params.get("reqids"));
        assertEquals("Out of budget", reject.params.get("memo"));
        assertEquals("E001", reject.params.get("approver"));
    }
}
