/*
 * Covers the contract change approval list opened from the hub under type CONTCHANGE, with a fresh
 * StandInServer for each test. Two change requests are seeded, the first is ticked and approved
 * with a comment. The test then checks the approval post and the refreshed list, which must keep
 * only the second request.
 */
package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.conchangeapps.activity.ConchangeappsMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving a contract change request from the approval hub (type CONTCHANGE). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractChangeApprovalTest {

    /**
     * The list is seeded under this path, and its request count also tells when the screen has
     * reloaded.
     */
    private static final String LIST = "/app/tdl/conchangeapps";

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
    public void approvingOneRequestPostsItsTidAndDropsItFromTheList() throws Exception {
        server.seed(LIST, AppTestSupport.rows("[{\"reqid\":\"CC1\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"notes\":\"Extend to June\",\"reqdate\":\"2026-12-01\",\"readflag\":\"0\"},{\"reqid\":\"CC2\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"notes\":\"Raise amount\",\"reqdate\":\"2026-12-02\",\"readflag\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        ConchangeappsMainActivity screen = ListScreens.fromHub(home, "CONTCHANGE", ConchangeappsMainActivity.class);

        AppTestSupport.waitFor(() -> ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 2);
        AppTestSupport.assertShown(screen.findViewById(R.id.approve_lv_slv_ht), screen.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(screen, "76-contract-change-approvals");
        // Rows here show a request's notes in tv_desc, so the first row reads the first seed's
        // notes.
        assertEquals("Extend to June", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.tv_desc));

        ListScreens.tickRow(screen, R.id.approve_lv_slv_ht, 0);
        ListScreens.press(screen, R.id.ll_bottombutton, 5);
        ListScreens.comment("agreed");

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("agreed", approve.params.get("memo"));
        // The approval names documents by tid, not reqid, so the ticked CC1 row must appear as a
        // single entry with tid T1.
        JSONArray docs = JSON.parseArray(approve.params.get("docids"));
        assertEquals(1, docs.size());
        assertEquals("T1", docs.getJSONObject(0).getString("tid"));

        // Two or more LIST requests show that a reload followed the approval; the list must then
        // hold one row, the CC2 request whose notes are "Raise amount".
        AppTestSupport.waitFor(() -> server.requests().stream().filter(r -> r.path.equals(LIST)).count() >= 2
                && ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 1);
        assertEquals("Raise amount", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.tv_desc));
    }
}
