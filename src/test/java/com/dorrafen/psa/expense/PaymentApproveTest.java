package com.dorrafen.psa.expense;

import static com.dorrafen.psa.expense.Steps.bottomButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.paymentapps.activity.PaymentMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Job 83: approving payment requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentApproveTest {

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
    public void approvingOnePaymentPostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/paymentapps", AppTestSupport.rows("["
                + "{\"reqid\":\"PY001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"date\":\"2026-12-01\","
                + "\"totalamt\":\"1000\",\"vendorcurr\":\"CNY\",\"vendordesc\":\"Acme\",\"desc\":\"Cables\"},"
                + "{\"reqid\":\"PY002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"date\":\"2026-12-02\","
                + "\"totalamt\":\"2000\",\"vendorcurr\":\"CNY\",\"vendordesc\":\"Bolt Co\",\"desc\":\"Bolts\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "PAYMENTREQ", "Payments", "2");
        Intent intent = AppTestSupport.waitForStart(PaymentMainActivity.class);
        Activity screen = Robolectric.buildActivity(PaymentMainActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        AppTestSupport.assertShown(list, list.getChildAt(1).findViewById(R.id.linear_check), bottomButton(screen, 5),
                bottomButton(screen, 6));
        Steps.snap(screen, "83-payment-approvals");

        list.getAdapter().getView(1, null, list).findViewById(R.id.linear_check).performClick();
        bottomButton(screen, 5).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.write_docdes)).setText("Fine");
        comment.findViewById(R.id.btn_docdescOk).performClick();

        AppTestSupport.waitFor(() -> server.requests().stream()
                .filter(r -> r.path.equals("/app/tdl/paymentapps")).count() == 2 && list.getAdapter().getCount() == 1);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Fine", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T2\""));
        assertTrue(!approve.params.get("docids").contains("\"T1\""));
    }
}
