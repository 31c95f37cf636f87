/*
 * Checks the contract approval list reached from the hub under type CONTRACT, against a
 * StandInServer started and stopped around each test. Two requests are seeded and must both show.
 * The first is ticked and approved with a comment. The test then checks the appdocs post and waits
 * for the list to be fetched again and shrink to the remaining row.
 */
package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.contract.ContractApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving a sales contract from the approval hub (type CONTRACT). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractApprovalTest {

    /**
     * The list is seeded under this path, and requests to it are counted to detect a refetch.
     */
    private static final String LIST = "/app/tdl/contractapps";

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
        server.seed(LIST, AppTestSupport.rows("[{\"contractid\":\"CT1\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"contractdesc\":\"Metro maintenance\","
                + "\"price\":\"1000\",\"currency\":\"CNY\",\"reqdate\":\"2026-12-01\",\"readflag\":\"0\"},"
                + "{\"contractid\":\"CT2\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"contractdesc\":\"Bridge survey\","
                + "\"price\":\"500\",\"currency\":\"CNY\",\"reqdate\":\"2026-12-02\",\"readflag\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        ContractApproveListActivity screen = ListScreens.fromHub(home, "CONTRACT", ContractApproveListActivity.class);

        AppTestSupport.waitFor(() -> ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 2);
        AppTestSupport.assertShown(screen.findViewById(R.id.approve_lv_slv_ht), screen.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(screen, "74-contract-approvals");
        // Row 0 shows the first seeded contractdesc, so the screen keeps the order of the server's
        // rows.
        assertEquals("Metro maintenance", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.tv_project));

        ListScreens.tickRow(screen, R.id.approve_lv_slv_ht, 0);
        ListScreens.press(screen, R.id.ll_bottombutton, 5);
        ListScreens.comment("agreed");

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("agreed", approve.params.get("memo"));
        // docids is a JSON array of objects; one ticked row must give exactly one entry, and it
        // must carry the first row's tid T1 rather than its contractid CT1.
        JSONArray docs = JSON.parseArray(approve.params.get("docids"));
        assertEquals(1, docs.size());
        assertEquals("T1", docs.getJSONObject(0).getString("tid"));

        // Two or more requests to LIST mean the list was fetched again after the approval; the one
        // row left must then be the second seed, Bridge survey.
        AppTestSupport.waitFor(() -> server.requests().stream().filter(r -> r.path.equals(LIST)).count() >= 2
                && ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 1);
        assertEquals("Bridge survey", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.tv_project));
    }
}
