/*
 * Approves the second of two equipment use rows from the approval hub list. It then opens the row
 * that remains, for which the server has no detail record. The test checks the approval request,
 * then waits until the detail request was made and the latest dialog has closed before checking
 * that the detail screen did not finish.
 */
package com.dorrafen.psa.material;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.equipment_approve.EquipmentApproveDetailActivity;
import com.dorrafen.psa.activity.equipment_approve.EquipmentApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Approving equipment use requests from the approval hub. */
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
        Activity screen = Steps.openFromHub(server, "/app/tdl/eqpuseapps", "["
                + "{\"reqid\":\"EQ001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"docdate\":\"2026-12-01\","
                + "\"notes\":\"Site survey\",\"eqpdesc\":\"Total station\"},"
                + "{\"reqid\":\"EQ002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"docdate\":\"2026-12-02\","
                + "\"notes\":\"Testing\",\"eqpdesc\":\"Oscilloscope\"}]", "EQUUSEAPP", "Equipment",
                EquipmentApproveListActivity.class, R.id.approve_lv_slv_ht);
        // This overload also takes the ig_check view id and acts on row 1 rather than row 0.
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.approve_lv_slv_ht),
                "/app/tdl/eqpuseapps", 1, R.id.ig_check, 5, "Fine");
        // The acted row's tid T2 is passed first, then the other row's tid.
        Steps.assertApproved(approve, "Fine", "T2", "T1");

        // the row left opens its detail; the server has no record for it, and the screen stays open, empty
        Steps.row(screen.findViewById(R.id.approve_lv_slv_ht), 0).findViewById(R.id.linear_wrapfour).performClick();
        // Built from the intent started by tapping linear_wrapfour on the remaining row.
        Activity detail = Robolectric.buildActivity(EquipmentApproveDetailActivity.class,
                AppTestSupport.waitForStart(EquipmentApproveDetailActivity.class)).setup().get();
        // Waits for the detail request and for the latest dialog to close, so the finishing check
        // runs after the empty answer was handled.
        AppTestSupport.waitFor(() -> server.last("/app/eqpuse/detail") != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());
    }
}
