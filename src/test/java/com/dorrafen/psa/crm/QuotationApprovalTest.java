package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.approvechancequotation.ChanceQuptationApproveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving a quotation from the approval hub (type OPPQUOTE). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuotationApprovalTest {

    /**
     * The pending-list endpoint, used for seeding and for counting the screen's list fetches.
     */
    private static final String LIST = "/app/tdl/quoteapps";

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
        // Each row carries its own tid; only the first row's tid should reach the approval, and
        // the second row's description identifies what remains.
        server.seed(LIST, AppTestSupport.rows("[{\"chanceid\": \"CH1\", \"quoteid\": \"Q1\", \"tid\": \"T1\", \"empid\": \"E002\", \"empname\": \"Li Lei\", \"reqdate\": \"2026-12-01\", \"chancedesc\": \"Metro CRM\", \"currency\": \"CNY\", \"quotetotal\": \"100\", \"costtotal\": \"60\", \"profittotal\": \"40\", \"notes\": \"n\", \"readflag\": \"0\"}, {\"chanceid\": \"CH2\", \"quoteid\": \"Q2\", \"tid\": \"T2\", \"empid\": \"E003\", \"empname\": \"Han Mei\", \"reqdate\": \"2026-12-02\", \"chancedesc\": \"Bridge ERP\", \"currency\": \"CNY\", \"quotetotal\": \"200\", \"costtotal\": \"150\", \"profittotal\": \"50\", \"notes\": \"m\", \"readflag\": \"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        ChanceQuptationApproveActivity screen = ListScreens.fromHub(home, "OPPQUOTE", ChanceQuptationApproveActivity.class);

        // This screen uses a ListView, so listCount is polled until both rows are bound.
        AppTestSupport.waitFor(() -> ListScreens.listCount(screen, R.id.lv_importantcustomer) == 2);
        AppTestSupport.assertShown(screen.findViewById(R.id.lv_importantcustomer), screen.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(screen, "72-quotation-approvals");
        // The list request must carry the approver value the test expects.
        assertEquals("E001", server.last(LIST).params.get("approver"));
        assertEquals("Metro CRM", ListScreens.listText(screen, R.id.lv_importantcustomer, 0, R.id.tv_cha_quot_name));

        // A plain row tap selects the quotation for the bottom-bar action.
        ListScreens.tapRow(screen, R.id.lv_importantcustomer, 0);
        ListScreens.press(screen, R.id.ll_bottombutton, 5);
        // The comment entered here is what the approval must post as memo.
        ListScreens.comment("agreed");

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("agreed", approve.params.get("memo"));
        // docids is a JSON array string of objects; a single entry holding the first row's tid
        // shows only the selected quotation was sent.
        JSONArray docs = JSON.parseArray(approve.params.get("docids"));
        assertEquals(1, docs.size());
        assertEquals("T1", docs.getJSONObject(0).getString("tid"));

        // At least two list fetches show a reload after approving, and a single row shows the
        // approved quotation dropped out.
        AppTestSupport.waitFor(() -> server.requests().stream().filter(r -> r.path.equals(LIST)).count() >= 2
                && ListScreens.listCount(screen, R.id.lv_importantcustomer) == 1);
        assertEquals("Bridge ERP", ListScreens.listText(screen, R.id.lv_importantcustomer, 0, R.id.tv_cha_quot_name));
    }
}
