package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.refundapps.activity.RefundappApproveListActivity;
import com.dorrafen.psa.activity.ticketrefundapps.activity.TicketrefundApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving refund requests (receipt and invoice) from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefundApproveTest {

    private StandInServer server;
    /**
     * Set by the test's login and read by approveFirstRow, so both lists open from the same home
     * screen and the login happens only once.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void approvingOneReceiptAndOneInvoiceRefundPostsItsTidAndDropsTheRow() throws Exception {
        home = AppTestSupport.logIn("demo", "secret");
        approveFirstRow("/app/tdl/refundapps", "REFUNDRECEIPTREQ", "Refunds", RefundappApproveListActivity.class);
        approveFirstRow("/app/tdl/ticketrefundapps", "REFUNDINVOICEREQ", "Invoice refunds",
                TicketrefundApproveListActivity.class);
    }

    private void approveFirstRow(String path, String type, String title, Class<? extends Activity> screenClass)
            throws Exception {
        // Both rows use the list's field names; the first row's customerdesc is the text the
        // display check below expects, and its tid T1 is the one the approval must carry.
        Activity screen = Steps.openFromHub(home, server, path, "["
                + "{\"docid\":\"RF001\",\"tid\":\"T1\",\"name\":\"Li Lei\",\"empid\":\"E002\",\"date\":\"2026-12-01\","
                + "\"amount\":\"100\",\"currency\":\"CNY\",\"customerdesc\":\"Acme\"},"
                + "{\"docid\":\"RF002\",\"tid\":\"T2\",\"name\":\"Han Mei\",\"empid\":\"E003\",\"date\":\"2026-12-02\","
                + "\"amount\":\"200\",\"currency\":\"CNY\",\"customerdesc\":\"Bolt Co\"}]",
                type, title, screenClass, R.id.recyclerView);
        View list = screen.findViewById(R.id.recyclerView);
        View row = Steps.row(list, 0);
        AppTestSupport.assertShown(row.findViewById(R.id.tv_customerdesc), row.findViewById(R.id.tv_empname));
        assertEquals("Acme", ((TextView) row.findViewById(R.id.tv_customerdesc)).getText().toString());

        // Ticks row 0 and presses action 5 (approve); the assertion then requires T1 in docids and
        // T2, the row left in the list, absent.
        StandInServer.Request approve = Steps.actOnRow(server, screen, list, path, 0, 5, "Agreed");
        Steps.assertApproved(approve, "Agreed", "T1", "T2");
    }
}
