package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.purchaseapps.activity.PurchaseappsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 67: approving tender purchases from the approval hub. */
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
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/purchaseapps", AppTestSupport.rows("["
                + "{\"reqid\":\"PU001\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"notes\":\"Steel\",\"amount\":\"900\",\"projdesc\":\"Bridge\"},"
                + "{\"reqid\":\"PU002\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"notes\":\"Cement\",\"amount\":\"400\",\"projdesc\":\"Tunnel\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "TNPURREQ", "Purchases", "2");
        Intent intent = AppTestSupport.waitForStart(PurchaseappsActivity.class);
        Activity screen = Robolectric.buildActivity(PurchaseappsActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "PurchaseappsApproveTest");

        Steps.actOnRow(server, screen, list, "/app/tdl/purchaseapps", 0, 5, "Agreed");
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Agreed", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T1\""));
        assertTrue(!approve.params.get("docids").contains("\"T2\""));
    }
}
