package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.kaipiao.K_Activity_KaiPiaoShenPi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Rejecting an invoice request from the approval hub (type INVCREQ). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceApprovalTest {

    /**
     * The pending-list endpoint, used for seeding and for counting the screen's list fetches.
     */
    private static final String LIST = "/app/tdl/invoiceapps";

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
    public void rejectingOneRequestPostsItsReqidAndDropsItFromTheList() throws Exception {
        // The two rows differ in customer, so the remaining row can be identified after the
        // reject.
        server.seed(LIST, AppTestSupport.rows("[{\"reqid\":\"IV1\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\","
                + "\"compname\":\"Acme Ltd\",\"date\":\"2026-12-01\",\"invoicecash\":\"1200.00\",\"notes\":\"Q4\",\"readflag\":\"0\"},"
                + "{\"reqid\":\"IV2\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\","
                + "\"compname\":\"Beta Co\",\"date\":\"2026-12-02\",\"invoicecash\":\"300.00\",\"notes\":\"deposit\",\"readflag\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        K_Activity_KaiPiaoShenPi screen = ListScreens.fromHub(home, "INVCREQ", K_Activity_KaiPiaoShenPi.class);

        // This screen uses a ListView, hence listCount rather than rowCount.
        AppTestSupport.waitFor(() -> ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 2);
        AppTestSupport.assertShown(screen.findViewById(R.id.approve_lv_slv_ht), screen.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(screen, "80-invoice-approvals");
        assertEquals("E001", server.last(LIST).params.get("approver"));
        assertEquals("Acme Ltd", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.kaipiao_tv_customer));

        // A plain row tap selects the row here, unlike the tick used on the customer-request
        // screen.
        ListScreens.tapRow(screen, R.id.approve_lv_slv_ht, 0);
        ListScreens.press(screen, R.id.ll_bottombutton, 6);
        ListScreens.comment("wrong amount");

        AppTestSupport.waitFor(() -> server.last("/app/tdl/rejinvoice") != null);
        StandInServer.Request reject = server.last("/app/tdl/rejinvoice");
        assertEquals("wrong amount", reject.params.get("memo"));
        // Unlike approvals, which send tids inside objects, the reject body lists plain reqid
        // strings, so the exact string is compared.
        assertEquals("[\"IV1\"]", reject.params.get("reqids"));

        // Both conditions are needed: a second fetch shows a reload, and one row shows the
        // rejected request is gone.
        AppTestSupport.waitFor(() -> server.requests().stream().filter(r -> r.path.equals(LIST)).count() >= 2
                && ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 1);
        assertEquals("Beta Co", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.kaipiao_tv_customer));
    }
}
