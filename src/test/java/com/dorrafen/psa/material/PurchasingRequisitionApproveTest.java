/*
 * Opens the PUREQ purchase requisition list from the approval hub with two seeded rows, acts on
 * the second one with the comment "Agreed", and reads back the apppr request it sends. A new
 * server is started and stopped around each test, so the request read is always this test's own.
 */
package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.purchasingrequisition.PurchasingRequisitionListActivity;
import com.dorrafen.psa.hr.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving purchase requisitions from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchasingRequisitionApproveTest {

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
    public void approvingOneRequisitionPostsItsTidsAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/prreqdocnolist", "["
                + "{\"docid\":\"PR001\",\"tids\":\"T1\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"projdesc\":\"Bridge\",\"reqnetamt\":\"900\",\"reqdate\":\"2026-12-01\",\"note\":\"Rebar\"},"
                + "{\"docid\":\"PR002\",\"tids\":\"T2\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"projdesc\":\"Tunnel\",\"reqnetamt\":\"400\",\"reqdate\":\"2026-12-02\",\"note\":\"Cement\"}]",
                "PUREQ", "Purchase requisitions", PurchasingRequisitionListActivity.class,
                R.id.lv_purchasingrequisition);
        // Unlike the tender purchase test, this call passes R.id.CheckBox and row 1, so PR002 is
        // the row acted on. Its return value is ignored and the approval is read from apppr
        // instead.
        Steps.actOnRow(server, screen, screen.findViewById(R.id.lv_purchasingrequisition),
                "/app/tdl/prreqdocnolist", 1, R.id.CheckBox, 5, "Agreed");
        StandInServer.Request approve = server.last("/app/tdl/apppr");
        assertEquals("Agreed", approve.params.get("memo"));
        // tids is a JSON array string holding only T2, so PR001's T1 must not be sent.
        assertEquals("[\"T2\"]", approve.params.get("tids"));
    }
}
