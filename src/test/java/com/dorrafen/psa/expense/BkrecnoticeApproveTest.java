/*
 * Opens the CMRECEIPTCONFIRM list from the approval hub with two seeded receipt confirmations and
 * acts on row 0 with the memo "Agreed". It then checks the request against tid T1 for that row and
 * T2 for the one left. This screen's list is recyclerView rather than approve_lv_slv_ht, so the
 * same view id must be passed to both openFromHub and actOnRow.
 */
package com.dorrafen.psa.expense;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeappsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving payment-received confirmations from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BkrecnoticeApproveTest {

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
    public void approvingOneConfirmationPostsItsTidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/bkrecnoticeapps", "["
                + "{\"docid\":\"BK001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"bkrecnoticepayname\":\"Acme\","
                + "\"bkrecnoticeamt\":\"900.00\",\"bkrecnoticeconfamt\":\"900.00\"},"
                + "{\"docid\":\"BK002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"bkrecnoticepayname\":\"Bolt Co\","
                + "\"bkrecnoticeamt\":\"400.00\",\"bkrecnoticeconfamt\":\"400.00\"}]", "CMRECEIPTCONFIRM", "Receipts",
                BkrecnoticeappsActivity.class, R.id.recyclerView);
        // Index 0 is passed here, so the expected tids on the next line run T1 first and then T2.
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.recyclerView),
                "/app/tdl/bkrecnoticeapps", 0, 5, "Agreed");
        Steps.assertApproved(approve, "Agreed", "T1", "T2");
    }
}
