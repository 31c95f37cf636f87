/*
 * Opens the TNPURREQ purchase list from the approval hub with two seeded rows, PU001 and PU002,
 * acts on the first with the comment "Agreed", and checks the approval that results. A new server
 * is started per test, so the seeded rows and the recorded requests belong to this test alone.
 */
package com.dorrafen.psa.material;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.purchaseapps.activity.PurchaseappsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving tender purchases from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseappsApproveTest {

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
    public void approvingOnePurchasePostsItsTidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/purchaseapps", "["
                + "{\"reqid\":\"PU001\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"notes\":\"Steel\",\"amount\":\"900\",\"projdesc\":\"Bridge\"},"
                + "{\"reqid\":\"PU002\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"notes\":\"Cement\",\"amount\":\"400\",\"projdesc\":\"Tunnel\"}]", "TNPURREQ", "Purchases",
                PurchaseappsActivity.class, R.id.recyclerView);
        // actOnRow returns the request it recorded for row 0. assertApproved receives that
        // request, the comment, T1 (the row acted on) and T2 (the other seeded row).
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.recyclerView),
                "/app/tdl/purchaseapps", 0, 5, "Agreed");
        Steps.assertApproved(approve, "Agreed", "T1", "T2");
    }
}
