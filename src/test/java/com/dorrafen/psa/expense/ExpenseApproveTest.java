/*
 * Exercises the expense approval list and the single-expense approval screen, both reached through
 * Steps.openFromHub with the list endpoint LIST and the two rows in ROWS. The tests cover
 * approving after a budget check and rejecting a row. They also open the purpose lookup on an
 * editable expense, show an error when approving after a lifecycle round-trip with the server
 * stopped, and relate a loan that rewrites the applied total. The last checks that a row missing
 * its amount is dropped. Every wait goes through AppTestSupport.waitFor, and requests are read
 * back with server.last.
 */
package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.dorrafen.psa.model.ExpenseApprove;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.expenseapprove.ExpenseApproveActivity;
import com.dorrafen.psa.activity.expenseapprove.ExpenseApproveDocActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpenseRelateCashActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.dialog.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Approving personal and project team expenses from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpenseApproveTest {

    /**
     * The list endpoint that openFromHub seeds and that Steps.requests counts to detect a reload.
     */
    private static final String LIST = "/app/tdl/expapps";
    /**
     * Two expenses: EX001 (tid T1, 120.00) first and EX002 (tid T2, 80.00) second. The tests act
     * on the first row and expect EX002 to be the row left.
     */
    private static final String ROWS = "["
            + "{\"docemp\":\"E002\",\"name\":\"Li Lei\",\"date\":\"2026-12-01\",\"amount\":\"120.00\","
            + "\"currency\":\"CNY\",\"docdesc\":\"Taxi to client\",\"docid\":\"EX001\",\"tid\":\"T1\"},"
            + "{\"docemp\":\"E003\",\"name\":\"Han Mei\",\"date\":\"2026-12-02\",\"amount\":\"80.00\","
            + "\"currency\":\"CNY\",\"docdesc\":\"Lunch\",\"docid\":\"EX002\",\"tid\":\"T2\"}]";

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
    public void approvingOneExpenseAfterTheBudgetCheckPostsItsTidAndDropsTheRow() throws Exception {
        // over the budget: the server lets it pass once the approver confirms with a comment
        server.answer("/app/tdl/validbudget", JSON.parseObject("{\"code\":\"20\"}"));
        // Hub code EXPAPP opens the personal approval list. The list id is passed so that the
        // helper can wait for its rows.
        Activity screen = Steps.openFromHub(server, LIST, ROWS, "EXPAPP", "Expenses", ExpenseApproveActivity.class,
                R.id.lv_importantcustomer);
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        View row = Steps.row(list, 0);
        // Button 5 is the one pressed to approve and button 6 the one pressed to reject in the
        // tests below, so both must be visible.
        AppTestSupport.assertShown(list, row.findViewById(R.id.Approv_layout_listItem1),
                row.findViewById(R.id.Approv_layout_listItem4), row.findViewById(R.id.tv_empname),
                Steps.bottomButton(screen, 5), Steps.bottomButton(screen, 6), screen.findViewById(R.id.et_search));
        assertEquals("Taxi to client", ((TextView) row.findViewById(R.id.Approv_layout_listItem1)).getText().toString());

        // Selects the first row only, so T1 alone must appear in the posted lists.
        list.performItemClick(row, 0, 0);
        Steps.bottomButton(screen, 5).performClick();
        // The comment dialog is recognised by its write_docdes field and is waited for after the
        // budget check answers code 20.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.write_docdes) != null);
        // The tid goes out as a JSON array string, so one selected row gives ["T1"].
        assertEquals("[\"T1\"]", server.last("/app/tdl/validbudget").params.get("tid"));
        Steps.comment("Agreed");

        // Both the approve request and the list shrinking to one row must occur before the request
        // is read.
        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null && list.getAdapter().getCount() == 1);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Agreed", approve.params.get("memo"));
        // validbudget is posted as 0 even though the check answered code 20.
        assertEquals("0", approve.params.get("validbudget"));
        // docids is checked by substring, with its actual value as the failure message. T1 must be
        // in it and T2 must not.
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T1\"")
                && !approve.params.get("docids").contains("\"T2\""));
        assertEquals("EX002", ((ExpenseApprove) list.getAdapter().getItem(0)).getDocid());
    }

    @Test
    public void rejectingOneExpensePostsItsDocidAndDropsTheRow() throws Exception {
        // Hub code PMTEAMEXP opens the same activity for project team expenses. Its list request
        // then carries projexp 1 and approver E001.
        Activity screen = Steps.openFromHub(server, LIST, ROWS, "PMTEAMEXP", "Expenses", ExpenseApproveActivity.class,
                R.id.lv_importantcustomer);
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        assertEquals("1", server.last(LIST).params.get("projexp"));
        assertEquals("E001", server.last(LIST).params.get("approver"));

        // A null view is enough for the item click that selects position 0.
        list.performItemClick(null, 0, 0);
        Steps.bottomButton(screen, 6).performClick();
        Steps.comment("No receipt");

        // A second LIST request and a one-row adapter together show that the list reloaded after
        // the rejection.
        AppTestSupport.waitFor(() -> Steps.requests(server, LIST) == 2 && list.getAdapter().getCount() == 1);
        StandInServer.Request reject = server.last("/app/tdl/rejexp");
        assertNotNull(reject);
        // Rejection posts docids such as EX001, whereas approval posts tids such as T1.
        assertEquals("[\"EX001\"]", reject.params.get("docids"));
        assertEquals("No receipt", reject.params.get("memo"));
        assertEquals("1", reject.params.get("projexp"));
        assertEquals("EX002", ((ExpenseApprove) list.getAdapter().getItem(0)).getDocid());
    }

    @Test
    public void anExpenseTheApproverMayEditOpensThePurposeLookupFromItsPurpose() throws Exception {
        // The detail reply sets ismodfiy to 1, which the error test's detail reply leaves out.
        server.seed("/app/tdl/expapp", AppTestSupport.rows("[{\"docid\":\"EX001\",\"docdesc\":\"Taxi to client\","
                + "\"date\":\"2026-12-01\",\"empname\":\"Li Lei\",\"docemp\":\"E002\",\"amount\":\"120.00\","
                + "\"currency\":\"CNY\",\"showflow\":\"0\",\"ismodfiy\":\"1\",\"details\":[]}]"));
        Activity screen = Steps.openFromHub(server, LIST, ROWS, "EXPAPP", "Expenses", ExpenseApproveActivity.class,
                R.id.lv_importantcustomer);
        // The click goes to rll_user inside the row, which opens the detail screen.
        Steps.row(screen.findViewById(R.id.lv_importantcustomer), 0).findViewById(R.id.rll_user).performClick();
        Activity doc = Robolectric.buildActivity(ExpenseApproveDocActivity.class,
                AppTestSupport.waitForStart(ExpenseApproveDocActivity.class)).setup().get();
        TextView purpose = doc.findViewById(R.id.tv_exppurpose);
        // Waits for the purpose field to become enabled before clicking it.
        AppTestSupport.waitFor(purpose::isEnabled);
        AppTestSupport.assertShown(purpose);
        purpose.performClick();
        // The test passes once a start of the lookup activity is recorded; that activity is never
        // built.
        AppTestSupport.waitForStart(SelectCustomerLookupActivity.class);
    }

    @Test
    public void anApprovalThatCannotReachTheServerAfterTheApproverCameBackToTheExpenseShowsTheError() throws Exception {
        server.seed("/app/tdl/expapp", AppTestSupport.rows("[{\"docid\":\"EX001\",\"docdesc\":\"Taxi to client\","
                + "\"date\":\"2026-12-01\",\"empname\":\"Li Lei\",\"docemp\":\"E002\",\"amount\":\"120.00\","
                + "\"currency\":\"CNY\",\"showflow\":\"0\",\"tid\":\"T1\",\"details\":[]}]"));
        Activity screen = Steps.openFromHub(server, LIST, ROWS, "EXPAPP", "Expenses", ExpenseApproveActivity.class,
                R.id.lv_importantcustomer);
        Steps.row(screen.findViewById(R.id.lv_importantcustomer), 0).findViewById(R.id.rll_user).performClick();
        ActivityController<ExpenseApproveDocActivity> doc = Robolectric.buildActivity(ExpenseApproveDocActivity.class,
                AppTestSupport.waitForStart(ExpenseApproveDocActivity.class)).setup();
        // The bottom buttons are added after the screen is set up, so the test waits for at least
        // one before pressing button 5.
        AppTestSupport.waitFor(() -> ((ViewGroup) doc.get().findViewById(R.id.ll_bottombutton)).getChildCount() > 0);
        // the approver leaves the expense for another screen and comes back; then the server can't be reached
        doc.pause().stop().restart().start().resume();
        // The server is stopped only after the screen has resumed, so the approve press is the
        // call that meets an unreachable server.
        server.stop();
        Steps.bottomButton(doc.get(), 5).performClick();
        // A showing TipDialog is the error report the test expects.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.snap(ShadowDialog.getLatestDialog().getWindow(), "49-expense-approve-error");
    }

    @Test
    public void aLoanTheApproverRelatesToAnEditableExpenseShowsAsItsWrittenOffTotal() throws Exception {
        // isrelatecash and ismodfiy are both 1, and the total starts at applyamt 120.00.
        server.seed("/app/tdl/expapp", AppTestSupport.rows("[{\"docid\":\"EX001\",\"docdesc\":\"Taxi to client\","
                + "\"date\":\"2026-12-01\",\"empname\":\"Li Lei\",\"docemp\":\"E002\",\"amount\":\"120.00\","
                + "\"currency\":\"CNY\",\"showflow\":\"0\",\"ismodfiy\":\"1\",\"isrelatecash\":\"1\","
                + "\"applyamt\":\"120.00\",\"details\":[]}]"));
        // One loan, L1, with balance and amount 80.5.
        server.seed("/app/exp/relatecash", AppTestSupport.rows("[{\"reqid\":\"L1\",\"desc\":\"Trip advance\","
                + "\"date\":\"2026-11-20\",\"balance\":\"80.5\",\"amount\":\"80.5\",\"currency\":\"CNY\"}]"));
        Activity screen = Steps.openFromHub(server, LIST, ROWS, "EXPAPP", "Expenses", ExpenseApproveActivity.class,
                R.id.lv_importantcustomer);
        Steps.row(screen.findViewById(R.id.lv_importantcustomer), 0).findViewById(R.id.rll_user).performClick();
        Activity doc = Robolectric.buildActivity(ExpenseApproveDocActivity.class,
                AppTestSupport.waitForStart(ExpenseApproveDocActivity.class)).setup().get();
        // The cash radio is waited for until it is shown, then chosen before the insert button
        // opens the loan picker.
        AppTestSupport.waitFor(() -> doc.findViewById(R.id.rb_cash).isShown());
        doc.findViewById(R.id.rb_cash).performClick();
        doc.findViewById(R.id.expense_insert).performClick();
        Activity loans = Robolectric.buildActivity(ExpenseRelateCashActivity.class,
                AppTestSupport.waitForStart(ExpenseRelateCashActivity.class)).setup().get();
        RecyclerView list = loans.findViewById(R.id.recyclerView);
        Steps.waitForRows(list, 1);
        // Selects L1. The associatedcash answer is set before the pick is confirmed, so the
        // document reloads with L1.
        Steps.row(list, 0).performClick();
        // the server now answers the document's related loans with the one just saved
        server.answer("/app/exp/associatedcash", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"reqid\":\"L1\","
                + "\"amount\":\"80.5\"}]}"));
        loans.findViewById(R.id.tv_selectres).performClick();
        TextView total = doc.findViewById(R.id.tv_applyamt);
        // Waiting for the text to leave 120.00 keeps the assertion from running before the reload.
        // 80.5 is then shown with two decimals as 80.50.
        AppTestSupport.waitFor(() -> !"120.00".equals(total.getText().toString()));
        assertEquals("80.50", total.getText().toString());
    }

    @Test
    public void aRowWithoutItsAmountIsLeftOutOfTheList() throws Exception {
        // Splices EX003, which has no amount, between the two rows, giving EX001, EX003, EX002.
        // With EX003 dropped, EX002 becomes item 1 instead of item 2.
        Activity screen = Steps.openFromHub(server, LIST, ROWS.replace("},{", "},{\"docemp\":\"E004\",\"name\":\"Wu Fei\","
                + "\"date\":\"2026-12-03\",\"currency\":\"CNY\",\"docdesc\":\"Hotel\",\"docid\":\"EX003\",\"tid\":\"T3\"},{"),
                "EXPAPP", "Expenses", ExpenseApproveActivity.class, R.id.lv_importantcustomer);
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        assertEquals("EX002", ((ExpenseApprove) list.getAdapter().getItem(1)).getDocid());
    }
}
