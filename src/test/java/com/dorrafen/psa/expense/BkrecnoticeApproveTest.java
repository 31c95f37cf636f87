package com.dorrafen.psa.expense;

import static com.dorrafen.psa.expense.Steps.bottomButton;
import static com.dorrafen.psa.expense.Steps.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeappsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Job 82: approving payment-received confirmations from the approval hub. */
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
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/bkrecnoticeapps", AppTestSupport.rows("["
                + "{\"docid\":\"BK001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"bkrecnoticepayname\":\"Acme\","
                + "\"bkrecnoticeamt\":\"900.00\",\"bkrecnoticeconfamt\":\"900.00\"},"
                + "{\"docid\":\"BK002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"bkrecnoticepayname\":\"Bolt Co\","
                + "\"bkrecnoticeamt\":\"400.00\",\"bkrecnoticeconfamt\":\"400.00\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "CMRECEIPTCONFIRM", "Receipts", "2");
        Intent intent = AppTestSupport.waitForStart(BkrecnoticeappsActivity.class);
        Activity screen = Robolectric.buildActivity(BkrecnoticeappsActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        AppTestSupport.assertShown(list, list.getChildAt(0).findViewById(R.id.linear_check), bottomButton(screen, 5),
                bottomButton(screen, 6));
        Steps.snap(screen, "82-receipt-confirmations");

        row(list, 0).findViewById(R.id.linear_check).performClick();
        bottomButton(screen, 5).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.write_docdes)).setText("Agreed");
        comment.findViewById(R.id.btn_docdescOk).performClick();

        AppTestSupport.waitFor(() -> server.requests().stream()
                .filter(r -> r.path.equals("/app/tdl/bkrecnoticeapps")).count() == 2
                && list.getAdapter().getItemCount() == 1);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Agreed", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T1\""));
        assertTrue(!approve.params.get("docids").contains("\"T2\""));
    }
}
