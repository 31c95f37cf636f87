/*
 * Drives the account statement end to end: it seeds the summary, expense and loan endpoints, logs
 * in, opens the statement from the Me tab and follows each row's cumulative link into its detail
 * screen. Each test gets its own server from setUp, and tearDown stops it. A seed has to be set
 * before the tap that opens its screen, because that screen sends its request as it opens. The
 * first test checks the rows, layout and totals. The second checks paging: a failed "load more"
 * keeps its offset, so the retry asks for the same rows.
 */
package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.employee_account.Employee_account_Activity;
import com.dorrafen.psa.activity.employee_account.Employee_expense_occurActivity;
import com.dorrafen.psa.activity.employee_account.Employee_loan_occurActivity;
import com.dorrafen.psa.model.Employee_accountSummary_bean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** My account statement, opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmployeeAccountTest {

    /**
     * Started before each test and stopped after it, so one test's seeds and recorded requests
     * never reach another.
     */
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
    public void statementListsMyBalancesByType() throws Exception {
        // Two summary rows: type 1 at position 0 and type 3 at position 1. Later the test uses
        // position 0 to reach the expenses and position 1 to reach the loans.
        server.seed("/app/bk/summarylist", AppTestSupport.rows("["
                + "{\"type\":\"1\",\"currency\":\"CNY\",\"balance\":\"120.00\",\"chargeoff\":\"0\",\"accumulate\":\"120.00\"},"
                + "{\"type\":\"3\",\"currency\":\"CNY\",\"balance\":\"-500.00\",\"chargeoff\":\"0\",\"accumulate\":\"500.00\"}]"));

        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        home.findViewById(R.id.main_tab_me).performClick();
        // The Me tab builds its content after the click, so the account entry is awaited before it
        // is checked or tapped.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.ll_account) != null);
        AppTestSupport.assertShown(home.findViewById(R.id.ll_account));
        home.findViewById(R.id.ll_account).performClick();
        // The started intent is caught and its screen built by hand; setup() runs the screen's
        // lifecycle, and with it the summary request.
        Activity screen = Robolectric.buildActivity(Employee_account_Activity.class,
                AppTestSupport.waitForStart(Employee_account_Activity.class)).setup().get();
        ListView list = screen.findViewById(R.id.employee_hv_lv);
        // An adapter count of 2 means both seeded rows have arrived. Laid-out children can lag
        // behind the adapter, so the child count is awaited on its own further down.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // E001 is in none of the seeded rows, so it comes from the login, and the request is shown
        // to be made for the user who logged in.
        assertEquals("E001", server.last("/app/bk/summarylist").params.get("logemp"));
        // Position 1 holds the second seeded row, and its negative balance comes through as the
        // same text.
        assertEquals("-500.00", ((Employee_accountSummary_bean) list.getAdapter().getItem(1)).getBalance());
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        AppTestSupport.assertShown(list, list.getChildAt(1).findViewById(R.id.item_balance),
                screen.findViewById(R.id.item_type_emp), screen.findViewById(R.id.item_balance_emp));
        Steps.snap(screen, "52-account-statement");

        // Seeded before the click below, because the detail screen requests its rows as it opens.
        server.seed("/app/bk/expacc", AppTestSupport.rows("["
                + "{\"docid\":\"EX1\",\"docdate\":\"2026-12-01\",\"orgamt\":\"300.00\",\"curramt\":\"300.00\",\"payamt\":\"0.00\",\"docdesc\":\"Taxi\"},"
                + "{\"docid\":\"EX2\",\"docdate\":\"2026-12-03\",\"orgamt\":\"200.00\",\"curramt\":\"200.00\",\"payamt\":\"0.00\",\"docdesc\":\"Hotel\"}]"));
        list.getChildAt(0).findViewById(R.id.item_Cumulative_occurrence).performClick();
        Activity occurred = Robolectric.buildActivity(Employee_expense_occurActivity.class,
                AppTestSupport.waitForStart(Employee_expense_occurActivity.class)).setup().get();
        android.widget.ListView rows = occurred.findViewById(R.id.employee_hv_lv);
        AppTestSupport.waitFor(() -> rows.getChildCount() == 3); // two claims and the totals row
        // a claim's columns stand side by side under their headings
        assertEquals(rows.getChildAt(0).findViewById(R.id.item6).getTop(), rows.getChildAt(0).findViewById(R.id.item10).getTop());
        AppTestSupport.assertShown(occurred.findViewById(R.id.tv_certidate), occurred.findViewById(R.id.tv_currenamount),
                rows.getChildAt(1).findViewById(R.id.item9));
        Steps.snap(occurred, "52-expenses-occurred");

        // the loans taken: the totals row keeps the cents of the first loan though the last one is a whole amount
        server.seed("/app/bk/loanacc", AppTestSupport.rows("["
                + "{\"desc\":\"Car\",\"reqdate\":\"2026-11-01\",\"orgamt\":\"300.50\",\"curramt\":\"300.50\",\"paycount\":\"1\"},"
                + "{\"desc\":\"Rent\",\"reqdate\":\"2026-11-03\",\"orgamt\":\"200\",\"curramt\":\"200\",\"paycount\":\"0\"}]"));
        list.getChildAt(1).findViewById(R.id.item_Cumulative_occurrence).performClick();
        Activity loans = Robolectric.buildActivity(Employee_loan_occurActivity.class,
                AppTestSupport.waitForStart(Employee_loan_occurActivity.class)).setup().get();
        ListView loanRows = loans.findViewById(R.id.employee_hv_lv);
        AppTestSupport.waitFor(() -> loanRows.getChildCount() == 3); // two loans and the totals row
        // The totals row is child 2, after the two loan rows. 300.50 + 200 gives 500.50, and both
        // checked columns show that sum with its cents.
        assertEquals("500.50", ((TextView) loanRows.getChildAt(2).findViewById(R.id.item8)).getText().toString());
        assertEquals("500.50", ((TextView) loanRows.getChildAt(2).findViewById(R.id.item9)).getText().toString());
    }

    @Test
    public void aPageOfExpensesThatFailedToLoadIsAskedForAgain() throws Exception {
        server.seed("/app/bk/summarylist", AppTestSupport.rows("[{\"type\":\"1\",\"currency\":\"CNY\","
                + "\"balance\":\"120.00\",\"chargeoff\":\"0\",\"accumulate\":\"120.00\"}]"));
        // Builds nine expense rows, EX1 to EX9, so that the first page is full and a load-more
        // footer follows it.
        StringBuilder page = new StringBuilder("[");
        for (int i = 1; i <= 9; i++) {
            page.append(i > 1 ? "," : "").append("{\"docid\":\"EX").append(i).append("\",\"docdate\":\"2026-12-01\","
                    + "\"orgamt\":\"10.00\",\"curramt\":\"10.00\",\"payamt\":\"0.00\",\"docdesc\":\"Taxi\"}");
        }
        server.seed("/app/bk/expacc", AppTestSupport.rows(page.append("]").toString()));

        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        home.findViewById(R.id.main_tab_me).performClick();
        AppTestSupport.waitFor(() -> home.findViewById(R.id.ll_account) != null);
        home.findViewById(R.id.ll_account).performClick();
        Activity screen = Robolectric.buildActivity(Employee_account_Activity.class,
                AppTestSupport.waitForStart(Employee_account_Activity.class)).setup().get();
        ListView list = screen.findViewById(R.id.employee_hv_lv);
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.item_Cumulative_occurrence).performClick();
        Activity occurred = Robolectric.buildActivity(Employee_expense_occurActivity.class,
                AppTestSupport.waitForStart(Employee_expense_occurActivity.class)).setup().get();
        ListView rows = occurred.findViewById(R.id.employee_hv_lv);
        // More than 9 adapter items means the nine rows plus the load-more footer, which is the
        // last item.
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 9);

        // the next page fails to load; the user taps "load more" again and the same page is asked for
        server.answer("/app/bk/expacc", JSON.parseObject("{\"code\":\"1\",\"msg\":[{\"desc\":\"busy\"}]}"));
        // The footer view is taken once from the adapter and clicked twice, so both clicks go
        // through the same listener.
        View more = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        more.performClick();
        AppTestSupport.waitFor(() -> Steps.requests(server, "/app/bk/expacc") == 2);
        // start is 9 because nine rows are loaded; the failed page added none, so the offset stays
        // the same.
        assertEquals("9", server.last("/app/bk/expacc").params.get("start"));
        // Set before the second click, so the retried request receives a page. The assertion after
        // it shows the retry still asks for offset 9 and does not skip past the failed page.
        server.answer("/app/bk/expacc", JSON.parseObject("{\"code\":\"2\",\"total\":1,\"datas\":[{\"docid\":\"EX10\","
                + "\"docdate\":\"2026-12-02\",\"orgamt\":\"5.00\",\"curramt\":\"5.00\",\"payamt\":\"0.00\",\"docdesc\":\"Bus\"}]}"));
        more.performClick();
        AppTestSupport.waitFor(() -> Steps.requests(server, "/app/bk/expacc") == 3);
        assertEquals("9", server.last("/app/bk/expacc").params.get("start"));
    }
}
