package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.equipment_approve.EquipmentApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 58: approving equipment use requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquipmentApproveTest {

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
    public void approvingOneEquipmentUsePostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/eqpuseapps", AppTestSupport.rows("["
                + "{\"reqid\":\"EQ001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"docdate\":\"2026-12-01\","
                + "\"notes\":\"Site survey\",\"eqpdesc\":\"Total station\"},"
                + "{\"reqid\":\"EQ002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"docdate\":\"2026-12-02\","
                + "\"notes\":\"Testing\",\"eqpdesc\":\"Oscilloscope\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "EQUUSEAPP", "Equipment", "2");
        Intent intent = AppTestSupport.waitForStart(EquipmentApproveListActivity.class);
        Activity screen = Robolectric.buildActivity(EquipmentApproveListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Steps.snap(screen, "EquipmentApproveTest");

        View row = Steps.row(list, 1);
        AppTestSupport.assertShown(list, row, row.findViewById(R.id.ig_check),
                Steps.bottomButton(screen, 5), Steps.bottomButton(screen, 6));
        list.performItemClick(row, 1, 1);
        Steps.bottomButton(screen, 5).performClick();
        Steps.comment("Fine");

        AppTestSupport.waitFor(() -> server.requests().stream()
                .filter(r -> r.path.equals("/app/tdl/eqpuseapps")).count() == 2 && list.getAdapter().getCount() == 1);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Fine", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T2\""));
        assertTrue(!approve.params.get("docids").contains("\"T1\""));
    }
}
