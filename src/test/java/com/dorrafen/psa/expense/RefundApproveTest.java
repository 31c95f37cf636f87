/*
 * Runs the receipt-refund list and the invoice-refund list through one shared helper, then opens
 * the detail of the invoice refund still left in its list. Both lists are opened from the approval
 * hub with the same two seeded rows. In each list the first row is approved with a memo, and the
 * posted request is checked. The test logs in first and keeps the home activity in a field,
 * because the helper opens both lists from it. The detail step seeds its own path, taps the
 * remaining row, and checks both the request parameter and the amounts shown.
 */
package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.refundapps.activity.RefundappApproveListActivity;
import com.dorrafen.psa.activity.ticketrefundapps.activity.TicketrefunDetailActivity;
import com.dorrafen.psa.activity.ticketrefundapps.activity.TicketrefundApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving refund requests (receipt and invoice) from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefundApproveTest {

    private StandInServer server;
    /**
     * Set by the log-in at the start of the test and read by approveFirstRow, so it must be
     * assigned before that helper runs.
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
        // The receipt list's view is not needed afterwards; only the invoice list is kept for the
        // detail step.
        approveFirstRow("/app/tdl/refundapps", "REFUNDRECEIPTREQ", "Refunds", RefundappApproveListActivity.class);
        View invoiceRefunds = approveFirstRow("/app/tdl/ticketrefundapps", "REFUNDINVOICEREQ", "Invoice refunds",
                TicketrefundApproveListActivity.class);

        // the row left opens its detail: the invoice's amount beside the amount it refunds
        server.seed("/app/tdl/ticketrefunddetail", AppTestSupport.rows("[{\"docid\":\"RF002\",\"tid\":\"T2\","
                + "\"empname\":\"Han Mei\",\"customerdesc\":\"Bolt Co\",\"reinvoiceno\":\"INV-0042\","
                + "\"reinvoiceamt\":\"1000\",\"reinvoicebalance\":\"800\",\"refundamt\":\"200\"}]"));
        // After the first row was approved, row 0 is the second seeded request, which is why the
        // detail answer carries its docid.
        Steps.row(invoiceRefunds, 0).performClick();
        // A tap only records the started intent, so the detail activity is built from that intent
        // here.
        TicketrefunDetailActivity detail = Robolectric.buildActivity(TicketrefunDetailActivity.class,
                AppTestSupport.waitForStart(TicketrefunDetailActivity.class)).setup().get();
        TextView refundAmt = detail.findViewById(R.id.tv_refundamt);
        // Waits for the refund amount to be filled, not just for the request, so the views below
        // are read after the answer is bound.
        AppTestSupport.waitFor(() -> "200".contentEquals(refundAmt.getText()));
        assertEquals("RF002", server.last("/app/tdl/ticketrefunddetail").params.get("reqid"));
        TextView invoiceAmt = detail.findViewById(R.id.tv_reinvoiceamt);
        AppTestSupport.assertShown(invoiceAmt, refundAmt);
        assertEquals("1000", invoiceAmt.getText().toString());
        AppTestSupport.snap(detail.getWindow(), "84-invoice-refund-detail");
    }

    private View approveFirstRow(String path, String type, String title, Class<? extends Activity> screenClass)
            throws Exception {
        // Both lists get the same two rows, and the helper also takes the type code and title that
        // pick the hub entry. The list view id is passed for the helper to wait on.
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

        // Acts on row 0 with action 5 and the memo, and returns the request that action posted.
        StandInServer.Request approve = Steps.actOnRow(server, screen, list, path, 0, 5, "Agreed");
        // The tids are passed as the acted row's first, then the other row's.
        Steps.assertApproved(approve, "Agreed", "T1", "T2");
        return list;
    }
}
