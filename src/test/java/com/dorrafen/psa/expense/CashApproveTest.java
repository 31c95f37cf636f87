/*
 * Opens the CASH list from the approval hub with two seeded loan requests and acts on row 0 with
 * the memo "Agreed". It then checks the request against tid T1 for that row and T2 for the one
 * remaining. The Steps helpers carry the whole flow, so this test only chooses the path, the rows,
 * the hub type, the title, the screen class and the recyclerView id the helpers search.
 */
package com.dorrafen.psa.expense;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.cash.activity.CashApproveMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving loans from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashApproveTest {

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
    public void approvingOneLoanPostsItsTidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/cashapps", "["
                + "{\"docid\":\"CA001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"amount\":\"500\",\"currency\":\"CNY\","
                + "\"reqdate\":\"2026-12-01\",\"notes\":\"Travel advance\"},"
                + "{\"docid\":\"CA002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"amount\":\"300\",\"currency\":\"CNY\","
                + "\"reqdate\":\"2026-12-02\",\"notes\":\"Site purchase\"}]", "CASH", "Loans",
                CashApproveMainActivity.class, R.id.recyclerView);
        // The path here is the same one seeded above, so the recorded approve request and the
        // refreshed list both come from /app/tdl/cashapps.
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.recyclerView),
                "/app/tdl/cashapps", 0, 5, "Agreed");
        Steps.assertApproved(approve, "Agreed", "T1", "T2");
    }
}
