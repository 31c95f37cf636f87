package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.customersapps.activity.CustomerappsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving customer maintenance requests from the approval hub (type CUSTREQ). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerApprovalTest {

    /**
     * The pending-list endpoint: rows are seeded here, and the same path is used to count how
     * often the screen fetched the list.
     */
    private static final String LIST = "/app/tdl/customersapps";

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
        // Two rows are seeded so that one still remains after approving the other, and its text
        // can be checked; each tid is what an approval body must carry.
        server.seed(LIST, AppTestSupport.rows("[{\"reqid\":\"CR1\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\","
                + "\"customerdesc\":\"Acme Ltd\",\"notes\":\"new address\",\"reqdate\":\"2026-12-01\",\"readflag\":\"0\"},"
                + "{\"reqid\":\"CR2\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\","
                + "\"customerdesc\":\"Beta Co\",\"notes\":\"bank change\",\"reqdate\":\"2026-12-02\",\"readflag\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        CustomerappsActivity screen = ListScreens.fromHub(home, "CUSTREQ", CustomerappsActivity.class);

        // Rows arrive asynchronously, so the test polls until both are bound before touching the
        // screen.
        AppTestSupport.waitFor(() -> ListScreens.rowCount(screen, R.id.recyclerView) == 2);
        AppTestSupport.assertShown(screen.findViewById(R.id.recyclerView), screen.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(screen, "70-customer-approvals");
        assertEquals("E001", server.last(LIST).params.get("approver"));

        // Ticking row 0 marks it for the bottom-bar action; the text entered next is sent as the
        // memo.
        ListScreens.tick(screen, R.id.recyclerView, 0);
        ListScreens.press(screen, R.id.ll_bottombutton, 5);
        ListScreens.comment("ok for me");

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("ok for me", approve.params.get("memo"));
        // docids arrives as a JSON array string; exactly one entry holding the first row's tid
        // shows that only the ticked row was sent.
        JSONArray docs = JSON.parseArray(approve.params.get("docids"));
        assertEquals(1, docs.size());
        assertEquals("T1", docs.getJSONObject(0).getString("tid"));

        // A second list fetch shows the screen reloaded after approving, and a single row shows
        // the approved request left the list.
        AppTestSupport.waitFor(() -> server.requests().stream().filter(r -> r.path.equals(LIST)).count() >= 2
                && ListScreens.rowCount(screen, R.id.recyclerView) == 1);
        assertEquals("Beta Co", ListScreens.text(screen, R.id.recyclerView, 0, R.id.tv_customerdesc));
    }
}
