package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.ticketrefundapps.activity.TicketrefundApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Job 84: approving refund (invoice) requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketrefundApproveTest {

    private static final String LIST = "/app/tdl/ticketrefundapps";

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
    public void approvingOneInvoiceRefundPostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed(LIST, AppTestSupport.rows("["
                + "{\"docid\":\"TR001\",\"tid\":\"T1\",\"name\":\"Li Lei\",\"empid\":\"E002\",\"date\":\"2026-12-01\","
                + "\"amount\":\"100\",\"currency\":\"CNY\",\"customerdesc\":\"Acme\"},"
                + "{\"docid\":\"TR002\",\"tid\":\"T2\",\"name\":\"Han Mei\",\"empid\":\"E003\",\"date\":\"2026-12-02\","
                + "\"amount\":\"200\",\"currency\":\"CNY\",\"customerdesc\":\"Bolt Co\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "REFUNDINVOICEREQ", "Invoice refunds", "2");
        Intent intent = AppTestSupport.waitForStart(TicketrefundApproveListActivity.class);
        Activity screen = Robolectric.buildActivity(TicketrefundApproveListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(0);
        AppTestSupport.assertShown(list, row.findViewById(R.id.linear_check), row.findViewById(R.id.tv_customerdesc),
                row.findViewById(R.id.tv_empname), Steps.bottomButton(screen, 5), Steps.bottomButton(screen, 6));
        assertEquals("Acme", ((TextView) row.findViewById(R.id.tv_customerdesc)).getText().toString());
        Steps.snap(screen, "84-invoice-refunds");

        row.findViewById(R.id.linear_check).performClick();
        Steps.bottomButton(screen, 5).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.write_docdes)).setText("Agreed");
        comment.findViewById(R.id.btn_docdescOk).performClick();

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null && list.getAdapter().getItemCount() == 1);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Agreed", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T1\"")
                && !approve.params.get("docids").contains("\"T2\""));
    }
}
