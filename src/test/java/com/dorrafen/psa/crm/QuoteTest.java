/*
 * Drives the opportunity quote screens in Robolectric against a per-test server whose paths are
 * seeded before login, then checks the form and parameters each screen posts. Each test walks from
 * the list to the opportunity and then to the quote. Every next activity is built from the intent
 * the previous screen started, since a screen exists only once it is built. The first test edits a
 * seeded quote and saves it, then submits it twice: the first reply offers approvers and the
 * second accepts the picked one. The second test builds a new quote from picked products and
 * checks its summed total.
 */
package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.chance.ChooseSquoteProductActivity;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceQuoteActivity;
import com.dorrafen.psa.activity.crm.chance.SalesChanceSeedActivity;
import com.dorrafen.psa.activity.crm.chance.SalesChanceSeedSqutoFragment;
import com.dorrafen.psa.activity.crm.chance.SalesChanceSquoteInfoActivity;
import com.dorrafen.psa.activity.crm.chance.activity.SaleChanceListActivity;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.leave.CalendarSteps;
import com.dorrafen.psa.prefs.CookieTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** A chance's quote of two product rows opened from the list, submitted, and sent on to a picked approver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteTest {

    /**
     * Both submit rounds post to this path; the test reads the last request on it after each
     * round.
     */
    private static final String SUBMIT = "/app/chance/quotesubmit";

    /**
     * Started before each test and stopped after it, so seeded answers and recorded requests never
     * carry over between tests.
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
    public void quoteIsSavedThenSubmittedToThePickedApprover() throws Exception {
        // The list reply nests rows under a date group, so the list shows a header row and then
        // the two opportunities; CH1, the first, is the one whose quotes are opened.
        server.seed("/app/chance/findlist", AppTestSupport.rows("[{\"totalamount\":\"3000\",\"avethan\":\"40\",\"detail\":[{\"updatetime\":\"2026-12-01\",\"list\":["
                + "{\"chance\":\"CH1\",\"contactname\":\"Li Lei\",\"persition\":\"CEO\",\"privatephone\":\"1\",\"email\":\"a@b\",\"chancedesc\":\"Metro CRM\","
                + "\"preamount\":\"1000\",\"than\":\"30\",\"comdate\":\"2026-12-20\",\"status\":\"0\",\"editable\":\"1\",\"custname\":\"Acme Ltd\",\"cusmanager\":\"E001\",\"phase\":\"Quote\"},"
                + "{\"chance\":\"CH2\",\"contactname\":\"Han Mei\",\"persition\":\"CTO\",\"privatephone\":\"2\",\"email\":\"c@d\",\"chancedesc\":\"Bridge ERP\","
                + "\"preamount\":\"2000\",\"than\":\"50\",\"comdate\":\"2026-12-22\",\"status\":\"0\",\"editable\":\"1\",\"custname\":\"Beta Co\",\"cusmanager\":\"E001\",\"phase\":\"Quote\"}]}]}]"));
        // The CH1 detail carries decimal 2; the totals asserted later are written with two places,
        // as 1500.00.
        server.seed("/app/chance/finddetail", AppTestSupport.rows("[{\"chance\":\"CH1\",\"title\":\"Metro CRM\",\"custid\":\"CU1\",\"custname\":\"Acme Ltd\",\"preamount\":\"1000\","
                + "\"than\":\"30\",\"comdate\":\"2026-12-20\",\"resname\":\"\",\"isvip\":\"0\",\"status\":\"0\",\"editable\":\"1\",\"decimal\":\"2\",\"currency\":\"CNY\",\"phase\":\"Quote\"}]"));
        // Two quotes, so an adapter count of 2 on the quotes page is the sign that it has loaded;
        // Q1 sits at position 0 and is the one opened.
        server.seed("/app/chance/quotelist", AppTestSupport.rows("[{\"quoteid\":\"Q1\",\"quotename\":\"Metro CRM quote\",\"status\":\"0\",\"price\":\"1500\",\"quotedate\":\"2026-12-05\",\"notes\":\"\",\"empname\":\"Demo\",\"currency\":\"CNY\"},"
                + "{\"quoteid\":\"Q2\",\"quotename\":\"Older quote\",\"status\":\"2\",\"price\":\"900\",\"quotedate\":\"2026-11-05\",\"notes\":\"\",\"empname\":\"Demo\",\"currency\":\"CNY\"}]"));
        // Q1's two rows give 2 x 500 = 1000 and 1 x 500 = 500, which sum to the seeded quotetotal
        // of 1500.
        server.seed("/app/chance/quotedetail", AppTestSupport.rows("[{\"quoteid\":\"Q1\",\"desc\":\"Metro CRM quote\",\"date\":\"2026-12-05\",\"notes\":\"\",\"status\":\"0\","
                + "\"submitter\":\"E001\",\"submittername\":\"Demo\",\"quotetotal\":\"1500\",\"currency\":\"CNY\",\"showflow\":\"0\",\"isapprover\":\"0\",\"decimal\":\"2\","
                + "\"chancestatus\":\"0\",\"than\":\"30\",\"editable\":\"1\",\"chance\":\"CH1\",\"preamount\":\"1000\",\"oppenddate\":\"2026-12-20\",\"details\":["
                + "{\"uuid\":\"U1\",\"number\":\"P-1\",\"proddesc\":\"Licence\",\"orgunit\":\"500\",\"realunit\":\"500\",\"count\":\"2\",\"uom\":\"pc\",\"orgprice\":\"1000\",\"realprice\":\"1000\",\"discount\":\"\",\"norm\":\"\",\"prodid\":\"P1\",\"unitcost\":\"300\",\"realcost\":\"600\"},"
                + "{\"uuid\":\"U2\",\"number\":\"P-2\",\"proddesc\":\"Training\",\"orgunit\":\"500\",\"realunit\":\"500\",\"count\":\"1\",\"uom\":\"day\",\"orgprice\":\"500\",\"realprice\":\"500\",\"discount\":\"\",\"norm\":\"\",\"prodid\":\"P2\",\"unitcost\":\"200\",\"realcost\":\"200\"}]}]"));
        // Unlike the seeded paths, this reply is given as a whole object with its code, 2, and the
        // quote id.
        server.answer("/app/chance/savequote", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"quoteid\":\"Q1\"}]}"));
        // The first submit reply lists two approvers, E002 then E003, so row 1 of the picker is
        // E003.
        server.seed(SUBMIT, AppTestSupport.rows("[{\"appgroups\":[{\"approver\":\"E002\",\"name\":\"Li Lei\"},{\"approver\":\"E003\",\"name\":\"Han Mei\"}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // quotes made of product rows (the login's product switch)
        CookieTool.saveValue(home, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swProduct, "1");
        // The switch is saved before the list is built, so every screen opened from here on sees
        // it.
        SaleChanceListActivity list = Robolectric.buildActivity(SaleChanceListActivity.class,
                new Intent(home, SaleChanceListActivity.class)).setup().get();
        // Row 0 is the date header, so at least 3 rows means both opportunities are bound.
        AppTestSupport.waitFor(() -> list.findViewById(R.id.recyclerView) != null && ListScreens.rowCount(list, R.id.recyclerView) >= 3);

        // the row's "quote" word opens the opportunity on its quotes page
        ListScreens.row(list, R.id.recyclerView, 1).findViewById(R.id.tv_quo).performClick();
        // waitForStart hands back the intent the click started; building it creates the screen,
        // and visible() lays out its views for clicks and snapshots.
        SalesChanceSeedActivity seed = Robolectric.buildActivity(SalesChanceSeedActivity.class,
                AppTestSupport.waitForStart(SalesChanceSeedActivity.class)).setup().visible().get();
        // the quotes page (its list shares its id with the other pages' lists)
        ListView[] quotes = new ListView[1];
        // Several fragments hold a content_listview, so only the quotes fragment's view is
        // searched. map stores each candidate, and anyMatch stops at the first one with 2 rows,
        // leaving that list in quotes[0].
        AppTestSupport.waitFor(() -> seed.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SalesChanceSeedSqutoFragment && f.getView() != null)
                .map(f -> quotes[0] = f.getView().findViewById(R.id.content_listview))
                .anyMatch(l -> l.getAdapter() != null && l.getAdapter().getCount() == 2));
        AppTestSupport.assertShown(quotes[0]);
        // performItemClick needs a row view, so one is built from the adapter for position 0,
        // quote Q1.
        quotes[0].performItemClick(quotes[0].getAdapter().getView(0, null, quotes[0]), 0, 0);

        SalesChanceSquoteInfoActivity quote = Robolectric.buildActivity(SalesChanceSquoteInfoActivity.class,
                AppTestSupport.waitForStart(SalesChanceSquoteInfoActivity.class)).setup().visible().get();
        // two product rows and the add-product footer
        AppTestSupport.waitFor(() -> ListScreens.listCount(quote, R.id.lv_date) == 3);
        // Confirms the detail request asked for Q1, the quote that was tapped.
        assertEquals("Q1", server.last("/app/chance/quotedetail").params.get("quoteid"));
        EditText desc = quote.findViewById(R.id.tv_squote_desc);
        // The edited description must come back in the saved form checked below.
        desc.setText("Metro CRM quote, phase 1");
        AppTestSupport.assertShown(desc, quote.findViewById(R.id.lv_date), quote.findViewById(R.id.tv_squote_squoteAll),
                quote.findViewById(R.id.expense_bottom_notes), quote.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(quote, "71-quote");
        ListScreens.press(quote, R.id.ll_bottombutton, 1);

        // Saving is asynchronous, so the test polls for the recorded request before reading it.
        AppTestSupport.waitFor(() -> server.last("/app/chance/savequote") != null);
        // The quote is sent as one JSON string in the formdata parameter, which is parsed here to
        // check its fields.
        JSONObject form = JSON.parseObject(server.last("/app/chance/savequote").params.get("formdata"));
        assertEquals("Q1", form.getString("quoteid"));
        assertEquals("Metro CRM quote, phase 1", form.getString("desc"));
        // The total has two places: the rows' 1000 + 500 written as 1500.00.
        assertEquals("1500.00", form.getString("quotetotal"));

        // The save answer of code 2 leads to this submit screen, which is built from its started
        // intent like the others.
        CreateSalesChanceQuoteActivity submit = Robolectric.buildActivity(CreateSalesChanceQuoteActivity.class,
                AppTestSupport.waitForStart(CreateSalesChanceQuoteActivity.class)).setup().visible().get();
        ((EditText) submit.findViewById(R.id.salesChanceQuote_turnover_tv)).setText("60");
        ((EditText) submit.findViewById(R.id.salesChanceQuote_notes_et)).setText("please approve");
        AppTestSupport.assertShown(submit.findViewById(R.id.salesChanceQuote_quotation_totals_et), submit.findViewById(R.id.salesChanceQuote_forecast_tv),
                submit.findViewById(R.id.salesChanceQuote_turnover_tv), submit.findViewById(R.id.salesChanceQuote_date_tv),
                submit.findViewById(R.id.salesChanceQuote_notes_et), submit.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(submit, "71-quote-submit");
        // the date opens the calendar; a tapped day is the quote's end date
        submit.findViewById(R.id.salesChanceQuote_date_tv).performClick();
        Dialog calendar = CalendarSteps.shown();
        // The picker's first child is the shown month, and that month's first child is its
        // year-month header.
        ViewGroup month = (ViewGroup) ((ViewGroup) calendar.findViewById(R.id.pickerView)).getChildAt(0);
        // Splitting the header text on '-' gives the year and month parts for the expected date.
        String[] yearMonth = ((TextView) month.getChildAt(0)).getText().toString().split("-");
        Steps.tapText(month, "21");
        // Pads the month to two digits, so a header month of 3 yields -03-21, the form expected in
        // enddate.
        String picked = String.format("%s-%02d-21", yearMonth[0], Integer.parseInt(yearMonth[1]));
        // 1100 ms clears that one-second window by 100 ms.
        Thread.sleep(1100); // the screen ignores a tap within a second of the date's
        ListScreens.press(submit, R.id.ll_bottombutton, 1);

        // first round: no next approver yet; the answer lists two, so the picker opens
        Intent picking = AppTestSupport.waitForStart(SelectApproverActivity.class);
        // The first round posts an empty nextapp; the reply's two approvers make the screen start
        // the picker instead of finishing.
        assertEquals("", server.last(SUBMIT).params.get("nextapp"));
        SelectApproverActivity picker = Robolectric.buildActivity(SelectApproverActivity.class, picking).setup().visible().get();
        AppTestSupport.assertShown(picker.findViewById(R.id.listView_select_entity), picker.findViewById(R.id.btn_login_));
        ListScreens.snap(picker, "71-quote-approver");
        // Row 1 is the second approver, E003, which the second round must carry.
        ListScreens.tapRow(picker, R.id.listView_select_entity, 1);
        picker.findViewById(R.id.btn_login_).performClick();

        // second round with the picked approver; the server takes it (code 6) and the quote closes
        server.answer(SUBMIT, JSON.parseObject("{\"code\":\"6\",\"datas\":[{\"status\":\"1\",\"showflow\":\"1\"}]}"));
        // The new SUBMIT answer is set before this line because handing back the result fires the
        // second round at once. The picker was built on its own, so its result intent is passed to
        // the submit screen by hand.
        shadowOf(submit).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Code 6 closes the submit screen, so its finishing shows that the second round was
        // accepted.
        AppTestSupport.waitFor(submit::isFinishing);
        // last returns the newest request on the path, which is the second round; the fields below
        // are the earlier edits and seeds carried through.
        StandInServer.Request sent = server.last(SUBMIT);
        assertEquals("E003", sent.params.get("nextapp"));
        assertEquals("CH1", sent.params.get("chance"));
        assertEquals("Q1", sent.params.get("quoteid"));
        // This is the 60 typed on the submit screen, not the seeded 30.
        assertEquals("60", sent.params.get("than"));
        assertEquals("1500.00", sent.params.get("quotetotal"));
        assertEquals("please approve", sent.params.get("notes"));
        // Matches the day tapped in the calendar.
        assertEquals(picked, sent.params.get("enddate"));
    }

    @Test
    public void newQuoteOfPickedProductsSendsTheirTotal() throws Exception {
        // One opportunity, so 2 rows (the header plus one) mark the list as loaded.
        server.seed("/app/chance/findlist", AppTestSupport.rows("[{\"totalamount\":\"1000\",\"avethan\":\"30\",\"detail\":[{\"updatetime\":\"2026-12-01\",\"list\":["
                + "{\"chance\":\"CH1\",\"contactname\":\"Li Lei\",\"persition\":\"CEO\",\"privatephone\":\"1\",\"email\":\"a@b\",\"chancedesc\":\"Metro CRM\","
                + "\"preamount\":\"1000\",\"than\":\"30\",\"comdate\":\"2026-12-20\",\"status\":\"0\",\"editable\":\"1\",\"custname\":\"Acme Ltd\",\"cusmanager\":\"E001\",\"phase\":\"Quote\"}]}]}]"));
        server.seed("/app/chance/finddetail", AppTestSupport.rows("[{\"chance\":\"CH1\",\"title\":\"Metro CRM\",\"custid\":\"CU1\",\"custname\":\"Acme Ltd\",\"preamount\":\"1000\","
                + "\"than\":\"30\",\"comdate\":\"2026-12-20\",\"resname\":\"\",\"isvip\":\"0\",\"status\":\"0\",\"editable\":\"1\",\"decimal\":\"2\",\"currency\":\"CNY\",\"phase\":\"Quote\"}]"));
        // A single product priced at 500; adding it twice should give 2 x 500 = 1000.
        server.seed("/app/chance/quoteprodlist", AppTestSupport.rows("[{\"prodid\":\"P1\",\"proddesc\":\"Licence\",\"price\":\"500\",\"uom\":\"pc\",\"norm\":\"\","
                + "\"number\":\"P-1\",\"minprice\":\"0\",\"unitcost\":\"300\"}]"));
        // Save answers with a new id, Q3; the test checks only what was posted.
        server.answer("/app/chance/savequote", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"quoteid\":\"Q3\"}]}"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // The same product switch as the first test, saved before the list opens.
        CookieTool.saveValue(home, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swProduct, "1");
        SaleChanceListActivity list = Robolectric.buildActivity(SaleChanceListActivity.class,
                new Intent(home, SaleChanceListActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> list.findViewById(R.id.recyclerView) != null && ListScreens.rowCount(list, R.id.recyclerView) >= 2);
        ListScreens.row(list, R.id.recyclerView, 1).findViewById(R.id.tv_quo).performClick();
        SalesChanceSeedActivity seed = Robolectric.buildActivity(SalesChanceSeedActivity.class,
                AppTestSupport.waitForStart(SalesChanceSeedActivity.class)).setup().visible().get();
        // Holds the add-new view found inside the quotes fragment, for use after the wait.
        View[] addNew = new View[1];
        // Polls until the quotes fragment shows its add-new control; anyMatch ends the search on
        // the first visible one.
        AppTestSupport.waitFor(() -> seed.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SalesChanceSeedSqutoFragment && f.getView() != null)
                .map(f -> addNew[0] = f.getView().findViewById(R.id.squtofrg_ll_addNew))
                .anyMatch(v -> v.getVisibility() == View.VISIBLE));

        // a new quote: two of the one product picked, then done
        addNew[0].performClick();
        ChooseSquoteProductActivity picker = Robolectric.buildActivity(ChooseSquoteProductActivity.class,
                AppTestSupport.waitForStart(ChooseSquoteProductActivity.class)).setup().visible().get();
        // The right-hand list holds the seeded product once its load returns.
        AppTestSupport.waitFor(() -> ListScreens.listCount(picker, R.id.lv_right) == 1);
        ListView products = picker.findViewById(R.id.lv_right);
        // Both clicks go to the same built row view, so its add handler runs twice.
        View row = products.getAdapter().getView(0, null, products);
        row.findViewById(R.id.material_add).performClick();
        row.findViewById(R.id.material_add).performClick();
        // The done control is polled until it is visible, and only then clicked.
        AppTestSupport.waitFor(() -> picker.findViewById(R.id.material_choose_ok).getVisibility() == View.VISIBLE);
        picker.findViewById(R.id.material_choose_ok).performClick();

        SalesChanceSquoteInfoActivity quote = Robolectric.buildActivity(SalesChanceSquoteInfoActivity.class,
                AppTestSupport.waitForStart(SalesChanceSquoteInfoActivity.class)).setup().visible().get();
        ((EditText) quote.findViewById(R.id.tv_squote_desc)).setText("Metro CRM licences");
        // the quote total is the picked rows' sum, 2 x 500
        assertEquals(1000, Double.parseDouble(((TextView) quote.findViewById(R.id.tv_squote_squoteAll)).getText().toString().replace(",", "")), 0);
        ListScreens.press(quote, R.id.ll_bottombutton, 1);

        AppTestSupport.waitFor(() -> server.last("/app/chance/savequote") != null);
        // The saved form carries the opportunity id and the same 1000 total.
        JSONObject form = JSON.parseObject(server.last("/app/chance/savequote").params.get("formdata"));
        assertEquals("CH1", form.getString("chance"));
        // Compared as a number, so both 1000 and 1000.00 pass.
        assertEquals(1000, Double.parseDouble(form.getString("quotetotal")), 0);
    }
}
