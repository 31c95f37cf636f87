package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.cash.activity.CashMainActivity;
import com.dorrafen.psa.activity.cash.activity.ErrepayreqDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import server.StandInServer;

/** Loan and repayment requests from the home tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashMainTest {

    /**
     * Created in setUp and stopped in tearDown; every seed, answer and recorded request in the
     * test goes through this instance.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails part-way, so the server is always stopped.
        server.stop();
    }

    @Test
    public void submittingADraftLoanPostsItsDocidAndTheRepaymentTabLoadsItsList() throws Exception {
        // The login comes before any screen is built, so every list call below is made after it.
        AppTestSupport.logIn("demo", "secret");
        // Two loans: CA001 with status 0 and CA002 with status 1. Row 0 is the one submitted
        // through the context menu.
        server.seed("/app/cash/findlist", AppTestSupport.rows("["
                + "{\"docid\":\"CA001\",\"status\":\"0\",\"empname\":\"Demo User\",\"amount\":\"500\",\"currency\":\"CNY\","
                + "\"reqdate\":\"2026-12-01\",\"notes\":\"Travel advance\"},"
                + "{\"docid\":\"CA002\",\"status\":\"1\",\"empname\":\"Demo User\",\"amount\":\"300\",\"currency\":\"CNY\","
                + "\"reqdate\":\"2026-12-02\",\"notes\":\"Site purchase\"}]"));
        // Seeded now so that the later switch to the repayment tab finds two rows. ER001, at row
        // 0, is the one opened at the end.
        server.seed("/app/errepayreq/findlist", AppTestSupport.rows("["
                + "{\"docid\":\"ER001\",\"status\":\"0\",\"empname\":\"Demo User\",\"amount\":\"80\",\"currency\":\"CNY\","
                + "\"reqdate\":\"2026-12-03\",\"notes\":\"Taxi\"},"
                + "{\"docid\":\"ER002\",\"status\":\"1\",\"empname\":\"Demo User\",\"amount\":\"60\",\"currency\":\"CNY\","
                + "\"reqdate\":\"2026-12-04\",\"notes\":\"Bus\"}]"));

        Activity screen = Robolectric.buildActivity(CashMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashMainActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter count and the laid-out children are awaited separately, because getChildAt
        // and Steps.row need views bound to rows, not just a count.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        AppTestSupport.assertShown(list, list.getChildAt(0), screen.findViewById(R.id.rll_errepayreq));
        Steps.snap(screen, "53-loans");

        // The long click opens the row's context menu. Menu item id 5 is then handed straight to
        // onContextItemSelected, because the menu itself is never tapped.
        Steps.row(list, 0).performLongClick();
        screen.onContextItemSelected(new RoboMenuItem(5));

        // The loan list endpoint must have been called twice, once on open and once after the
        // submit, with the adapter then holding one row.
        AppTestSupport.waitFor(() -> server.requests().stream()
                .filter(r -> r.path.equals("/app/cash/findlist")).count() == 2 && list.getAdapter().getItemCount() == 1);
        StandInServer.Request submit = server.last("/app/cash/submit");
        assertEquals("CA001", submit.params.get("docid"));
        // nextapp is posted as an empty string.
        assertEquals("", submit.params.get("nextapp"));

        // Switching tabs makes the same RecyclerView load the repayment list.
        screen.findViewById(R.id.rll_errepayreq).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/errepayreq/findlist") != null
                && list.getAdapter().getItemCount() == 2);

        // a draft repayment submitted: a choose-approver reply that names no approver leaves it open to save
        server.seed("/app/errepayreq/finddetail", AppTestSupport.rows("[{\"tid\":\"T1\",\"empname\":\"Demo User\","
                + "\"requestdate\":\"2026-12-03\",\"paydate\":\"2026-12-05\",\"desc\":\"Taxi\",\"refcashid\":\"C7\","
                + "\"refcashdesc\":\"Site advance\",\"balance\":\"80\",\"bkcode\":\"B1\",\"bkdesc\":\"City Bank\","
                + "\"rpamt\":\"80\",\"currency\":\"CNY\",\"status\":\"0\",\"showflow\":\"0\",\"showtransfer\":\"0\"}]"));
        server.answer("/app/errepayreq/savesubmit", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        Steps.row(list, 0).performClick();
        // Robolectric only records startActivity, so the detail screen is built by hand from the
        // intent that waitForStart captured.
        Activity repayment = Robolectric.buildActivity(ErrepayreqDetailActivity.class,
                AppTestSupport.waitForStart(ErrepayreqDetailActivity.class)).setup().get();
        // Waiting for the description to read Taxi makes sure the seeded finddetail reply has been
        // applied before any button is pressed.
        AppTestSupport.waitFor(() -> "Taxi".equals(((TextView) repayment.findViewById(R.id.et_description)).getText().toString()));
        Steps.bottomButton(repayment, 1).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/errepayreq/savesubmit") != null);
        // After the savesubmit reply, button 28 is pressed. The screen finishing and a save
        // request carrying the seeded refcashid C7 show that the draft was saved.
        Steps.bottomButton(repayment, 28).performClick();
        AppTestSupport.waitFor(repayment::isFinishing);
        assertEquals("C7", server.last("/app/errepayreq/save").params.get("refcashid"));
    }
}
