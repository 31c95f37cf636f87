package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrafen.psa.model.ExpenseApprove;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.expenseapprove.ExpenseApproveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Jobs 49-50: approving personal and project team expenses from the approval hub. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseApproveTest {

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
    public void rejectingOneExpensePostsItsDocidAndDropsTheRow() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/expapps", AppTestSupport.rows("["
                + "{\"docemp\":\"E002\",\"name\":\"Li Lei\",\"date\":\"2026-12-01\",\"amount\":\"120.00\","
                + "\"currency\":\"CNY\",\"docdesc\":\"Taxi to client\",\"docid\":\"EX001\",\"tid\":\"T1\"},"
                + "{\"docemp\":\"E003\",\"name\":\"Han Mei\",\"date\":\"2026-12-02\",\"amount\":\"80.00\","
                + "\"currency\":\"CNY\",\"docdesc\":\"Lunch\",\"docid\":\"EX002\",\"tid\":\"T2\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "PMTEAMEXP", "Expenses", "2");
        Intent intent = AppTestSupport.waitForStart(ExpenseApproveActivity.class);
        Activity screen = Robolectric.buildActivity(ExpenseApproveActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("1", server.last("/app/tdl/expapps").params.get("projexp"));
        assertEquals("E001", server.last("/app/tdl/expapps").params.get("approver"));

        list.performItemClick(null, 0, 0);
        bottomButton(screen, 6).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.write_docdes)).setText("No receipt");
        comment.findViewById(R.id.btn_docdescOk).performClick();

        AppTestSupport.waitFor(() -> server.requests().stream()
                .filter(r -> r.path.equals("/app/tdl/expapps")).count() == 2 && list.getAdapter().getCount() == 1);
        StandInServer.Request reject = server.last("/app/tdl/rejexp");
        assertNotNull(reject);
        assertEquals("[\"EX001\"]", reject.params.get("docids"));
        assertEquals("No receipt", reject.params.get("memo"));
        assertEquals("1", reject.params.get("projexp"));
        assertEquals("EX002", ((ExpenseApprove) list.getAdapter().getItem(0)).getDocid());
    }

    private static View bottomButton(Activity screen, int id) {
        ViewGroup bar = screen.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button.getTag() instanceof ActionTag && ((ActionTag) button.getTag()).getId() == id) {
                return button;
            }
        }
        throw new AssertionError("no button " + id);
    }
}
