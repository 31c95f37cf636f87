package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.contract.ContractDetailActivity;
import com.dorrafen.psa.activity.crm.contract.ContractListActivity;
import com.dorrafen.psa.activity.crm.contract.ContractMainActivity;
import com.dorrafen.psa.activity.crm.contract.FinishedContractFragment;
import com.dorrafen.psa.activity.crm.contract.NewDetailActivity;
import com.dorrafen.psa.activity.crm.contract.PayFdetailActivity;
import com.dorrafen.psa.activity.crm.contract.SalesContractActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The contract list the home tile opens, a contract opened from its row and saved; a payment term reached from its row saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractListTest {

    /**
     * This endpoint feeds both list screens, so reseeding it partway through a test changes what
     * the next list fetch returns.
     */
    private static final String LIST = "/app/contract/findlist";
    /**
     * The follow-up tab's paged endpoint, whose start and limit parameters are checked.
     */
    private static final String FOLLOW = "/app/contract/autodefinelist";

    /**
     * A new server for each test, started in setUp and stopped in tearDown.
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
    public void listShowsContractsAndOpensOneToSave() throws Exception {
        // The detail for CT1 that the sales contract screen loads when row 0 is opened. Its
        // orgcode ORG1 is never edited, yet the save request must still send it.
        server.seed("/app/contract/contractdetail", AppTestSupport.rows("[{\"contractid\":\"CT1\",\"contractdesc\":\"Metro maintenance\","
                + "\"custid\":\"CU1\",\"custname\":\"Acme Ltd\",\"realamt\":\"1000\",\"orgamt\":\"1000\",\"prodamt\":\"0\","
                + "\"currency\":\"CNY\",\"cmcontcateid\":\"CAT1\",\"cmcontcatedesc\":\"Service\",\"orgcode\":\"ORG1\","
                + "\"orgname\":\"Head office\",\"signdate\":\"2026-12-01\",\"bdate\":\"2027-01-01\",\"edate\":\"2027-12-31\","
                + "\"signatory\":\"E001\",\"salemanager\":\"E001\",\"conmanager\":\"E001\",\"instructions\":\"\",\"category\":\"\","
                + "\"priority\":\"\",\"editcustom\":\"1\",\"chance\":\"\",\"contactname\":\"\",\"contactid\":\"\",\"contractno\":\"C-1\","
                + "\"decimal\":\"2\",\"realcost\":\"0\",\"defsignmgr\":\"\",\"defsalesmgr\":\"\",\"defmgr\":\"\",\"proj\":\"\","
                + "\"projdesc\":\"\",\"linkproinnewcon\":\"0\",\"archivestatus\":\"\",\"optionalfields\":[],\"otherdatas\":[]}]"));
        // A first page of two contracts, with the total amount sent as a preformatted string.
        server.seed(LIST, AppTestSupport.rows("[{\"amount\":\"1500.00\",\"detail\":["
                + "{\"contractid\":\"CT1\",\"contractdesc\":\"Metro maintenance\",\"custid\":\"CU1\",\"custname\":\"Acme Ltd\","
                + "\"stutas\":\"3\",\"price\":\"1000\",\"currency\":\"CNY\",\"editable\":\"1\"},"
                + "{\"contractid\":\"CT2\",\"contractdesc\":\"Bridge survey\",\"custid\":\"CU2\",\"custname\":\"Beta Co\","
                + "\"stutas\":\"1\",\"price\":\"500\",\"currency\":\"CNY\",\"editable\":\"0\"}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // The main contract screen is built directly from an intent instead of through the home
        // screen. visible() makes its rows lay out.
        ContractMainActivity screen = Robolectric.buildActivity(ContractMainActivity.class,
                new Intent(home, ContractMainActivity.class)).setup().visible().get();

        // two contracts and the end-of-list row the screen adds when the page is not full
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) == 3);
        AppTestSupport.assertShown(screen.findViewById(R.id.mRadioGroup_content), screen.findViewById(R.id.recyclerView));
        ListScreens.snap(screen, "73-contracts");
        // The first page is requested from offset 0.
        assertEquals("0", server.last(LIST).params.get("start"));
        assertEquals("Metro maintenance", ListScreens.text(screen, R.id.recyclerView, 0, R.id.tv_contractdesc));
        assertEquals("Beta Co", ListScreens.text(screen, R.id.recyclerView, 1, R.id.tv_custname));

        // On a contract row, tv_main opens the contract, whereas tv_paylist opens its payment
        // terms, as the next test uses.
        ListScreens.row(screen, R.id.recyclerView, 0).findViewById(R.id.tv_main).performClick();

        SalesContractActivity detail = ListScreens.next(screen, SalesContractActivity.class);
        // contentEquals compares the field's CharSequence with the name that the detail fetch
        // fills in.
        AppTestSupport.waitFor(() -> "Metro maintenance".contentEquals(
                ((TextView) detail.findViewById(R.id.et_contractname)).getText()));
        assertEquals("CT1", server.last("/app/contract/contractdetail").params.get("contractid"));
        AppTestSupport.assertShown(detail.findViewById(R.id.tv_clientname), detail.findViewById(R.id.et_contractname),
                detail.findViewById(R.id.et_contractprice), detail.findViewById(R.id.ll_bottombutton));
        assertEquals("Contract name", ((TextView) detail.findViewById(R.id.tv_contact_namee)).getText().toString());
        ListScreens.snap(detail, "73-contract");

        ((EditText) detail.findViewById(R.id.et_contractname)).setText("Metro maintenance 2027");
        // The save goes through the bottom bar. The request carries the edited name as contname,
        // together with the id and org loaded from the detail.
        ListScreens.press(detail, R.id.ll_bottombutton, 28);
        AppTestSupport.waitFor(() -> server.last("/app/contract/save") != null);
        StandInServer.Request save = server.last("/app/contract/save");
        assertEquals("CT1", save.params.get("contractid"));
        assertEquals("Metro maintenance 2027", save.params.get("contname"));
        assertEquals("ORG1", save.params.get("orgcode"));

        // the contract list the home-module setting opens: a row shows its status, price and received amount
        server.seed(LIST, AppTestSupport.rows("[{\"amount\":\"1000.00\",\"detail\":[{\"contractid\":\"CT1\",\"contractdesc\":\"Metro maintenance\","
                + "\"custname\":\"Acme Ltd\",\"stutas\":\"4\",\"price\":\"1000\",\"payamount\":\"400\",\"signtory\":\"E001\","
                + "\"bdate\":\"2027-01-01\",\"edate\":\"2027-12-31\",\"isvip\":\"0\"}]}]"));
        // LIST was reseeded just before, so the fetch made by ContractListActivity returns the
        // single contract. The home module is reached through the localized label of tc_sacontact.
        Steps.makeHomeModule(home, ResourceCache.getInstance(home).getLocalizedString(R.string.tc_sacontact));
        ContractListActivity contracts = Robolectric.buildActivity(ContractListActivity.class,
                AppTestSupport.waitForStart(ContractListActivity.class)).setup().visible().get();
        // The row is expected to show stutas "4" as Open, the price 1000 and the payamount 400 as
        // the received amount.
        AppTestSupport.waitFor(() -> ListScreens.listCount(contracts, R.id.listView) == 1);
        assertEquals("Open", ListScreens.listText(contracts, R.id.listView, 0, R.id.tv_status));
        assertEquals("1000", ListScreens.listText(contracts, R.id.listView, 0, R.id.tv_contractprice));
        assertEquals("400", ListScreens.listText(contracts, R.id.listView, 0, R.id.tv_acceptmoney));
        // the totals bar: the money total and the count of contracts
        assertEquals("1000.00", ((TextView) contracts.findViewById(R.id.tv_money)).getText().toString());
        // tv_amount shows the number of contracts, here one, while tv_money shows the amount
        // string exactly as sent.
        assertEquals("1", ((TextView) contracts.findViewById(R.id.tv_amount)).getText().toString());

        // the follow-up tab pages on from its first five contracts when pulled up
        contracts.findViewById(R.id.tv_finishname).performClick();
        // Switching to the follow-up tab fetches its first page from offset 0.
        AppTestSupport.waitFor(() -> server.last(FOLLOW) != null);
        assertEquals("0", server.last(FOLLOW).params.get("start"));
        // The follow-up fragment is found by its type among the screen's fragments.
        FinishedContractFragment follow = (FinishedContractFragment) contracts.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FinishedContractFragment).findFirst().get();
        // onLoadMore is called directly in place of a pull gesture. The next request must ask for
        // start 5 with limit 5, the page after a first page of five.
        follow.onLoadMore((PullToRefreshLayout) follow.getView().findViewById(R.id.refresh_view));
        AppTestSupport.waitFor(() -> "5".equals(server.last(FOLLOW).params.get("start")));
        assertEquals("5", server.last(FOLLOW).params.get("limit"));
    }

    /**
     * The user's login sends an empty fundecimal, so amounts fall back to two decimals. A payment
     * term reached from the contract row is edited, and its received amount is set through a
     * dialog.
     */
    @Test
    public void paymentTermOfContractIsSaved() throws Exception {
        server.seed(LIST, AppTestSupport.rows("[{\"amount\":\"1500.00\",\"detail\":["
                + "{\"contractid\":\"CT1\",\"contractdesc\":\"Metro maintenance\",\"custid\":\"CU1\",\"custname\":\"Acme Ltd\","
                + "\"stutas\":\"4\",\"price\":\"10000\",\"currency\":\"CNY\",\"editable\":\"1\"},"
                + "{\"contractid\":\"CT2\",\"contractdesc\":\"Bridge survey\",\"custid\":\"CU2\",\"custname\":\"Beta Co\","
                + "\"stutas\":\"1\",\"price\":\"500\",\"currency\":\"CNY\",\"editable\":\"0\"}]}]"));
        server.seed("/app/contract/finddetail", AppTestSupport.rows("[{\"contractid\":\"CT1\",\"contractdesc\":\"Metro maintenance\","
                + "\"custid\":\"CU1\",\"custname\":\"Acme Ltd\",\"stutas\":\"4\",\"price\":\"10000\",\"currency\":\"CNY\","
                + "\"decimals\":\"2\",\"editable\":\"1\",\"edate\":\"2027-12-31\"}]"));
        server.seed("/app/contract/paymentgrounplist", AppTestSupport.rows("[{\"groupid\":\"G1\",\"groupdesc\":\"Stage one\",\"list\":["
                + "{\"paymentid\":\"PM1\",\"title\":\"Advance\",\"date\":\"2027-02-01\",\"receamount\":\"1000\","
                + "\"instrutions\":\"On signing\",\"payamt\":\"0\",\"invoicedamt\":\"0\",\"termtype\":\"0\"},"
                + "{\"paymentid\":\"PM2\",\"title\":\"Final\",\"date\":\"2027-12-01\",\"receamount\":\"9000\","
                + "\"instrutions\":\"On handover\",\"payamt\":\"0\",\"invoicedamt\":\"0\",\"termtype\":\"0\"}]}]"));
        server.seed("/app/contract/paymentdetail", AppTestSupport.rows("[{\"paymentid\":\"PM1\",\"title\":\"Advance\","
                + "\"agreedate\":\"2027-02-01\",\"instrutions\":\"On signing\",\"percent\":\"10\",\"receamt\":\"1000\","
                + "\"termtype\":\"0\",\"finamt\":\"0\",\"invcamt\":\"0\",\"payamt\":\"0\"},"
                + "{\"paymentid\":\"PM2\",\"title\":\"Final\",\"receamt\":\"9000\",\"termtype\":\"0\"}]"));
        // this company's login sends no decimal setting: amounts keep two decimals
        JSONObject user = JSONObject.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        // A copy of the seed file's first user with a new id and an empty decimal setting, added
        // so this login differs from the stock one only there.
        user.put("userid", "nodecimal");
        user.put("fundecimal", "");
        server.addUser(user);
        MainActivity1 home = AppTestSupport.logIn("nodecimal", "secret");
        ContractMainActivity list = Robolectric.buildActivity(ContractMainActivity.class,
                new Intent(home, ContractMainActivity.class)).setup().visible().get();
        // Three rows: the two contracts and the end-of-list row.
        AppTestSupport.waitFor(() -> list.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(list, R.id.recyclerView) == 3);

        // the contract row's Payment terms word opens the contract on its terms page
        ListScreens.row(list, R.id.recyclerView, 0).findViewById(R.id.tv_paylist).performClick();
        ContractDetailActivity contract = ListScreens.next(list, ContractDetailActivity.class);
        RecyclerView terms = contract.findViewById(R.id.rvShow);
        // One item: the single payment group, shown collapsed.
        AppTestSupport.waitFor(() -> terms.getAdapter() != null && terms.getAdapter().getItemCount() == 1);
        assertEquals("CT1", server.last("/app/contract/paymentgrounplist").params.get("contractid"));
        AppTestSupport.assertShown(contract.findViewById(R.id.tv_contracttitle), contract.findViewById(R.id.tv_paylist),
                contract.findViewById(R.id.viewPager), terms, contract.findViewById(R.id.fam_menu));

        // the group row opens to show its terms; the first term row opens the term
        View group = terms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_groupdesc);
        assertEquals("Stage one", ((TextView) group).getText().toString());
        // Expanding the group inserts its two terms after it. Waiting for position 2 ensures both
        // are bound, with Advance at 1 and Final at 2.
        group.performClick();
        AppTestSupport.waitFor(() -> terms.findViewHolderForAdapterPosition(2) != null);
        View term = terms.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_content);
        AppTestSupport.assertShown(term);
        assertEquals("Advance", ((TextView) term.findViewById(R.id.tv_title)).getText().toString());
        ListScreens.snap(contract, "73-payment-terms");
        term.performClick();

        PayFdetailActivity screen = ListScreens.next(contract, PayFdetailActivity.class);
        EditText title = screen.findViewById(R.id.et_provisions);
        AppTestSupport.waitFor(() -> "Advance".contentEquals(title.getText()));
        // The term screen must fetch the detail of the term that was clicked, PM1.
        assertEquals("PM1", server.last("/app/contract/paymentdetail").params.get("paymentid"));
        AppTestSupport.assertShown(title, screen.findViewById(R.id.tv_appointday), screen.findViewById(R.id.et_describe),
                screen.findViewById(R.id.et_percent), screen.findViewById(R.id.tv_receive), screen.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(screen, "73-payment-term");

        title.setText("Advance 25%");
        // Tapping the received field opens a dialog in which the amount is typed.
        screen.findViewById(R.id.tv_receive).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.ed_write)).setText("2500");
        amount.findViewById(R.id.btn_docdescOk).performClick();
        // 2500 received out of a contract price of 10000 gives 2500 / 10000 × 100 = 25, shown as
        // 25.00.
        assertEquals("25.00", ((TextView) screen.findViewById(R.id.et_percent)).getText().toString());
        ListScreens.press(screen, R.id.ll_bottombutton, 28);
        AppTestSupport.waitFor(() -> server.last("/app/contract/paymentsave") != null);
        StandInServer.Request save = server.last("/app/contract/paymentsave");
        assertEquals("CT1", save.params.get("contractid"));
        // The term is sent as a single JSON string in formdata. The receamt of 2500.00 shows the
        // two-decimal fallback in use.
        JSONObject form = JSONObject.parseObject(save.params.get("formdata"));
        assertEquals("PM1", form.getString("paymentid"));
        assertEquals("Advance 25%", form.getString("title"));
        assertEquals("2500.00", form.getString("receamt"));
        // After a successful save the term screen finishes on its own.
        AppTestSupport.waitFor(screen::isFinishing);
    }

    /**
     * The contract's only term has termtype 1, the expense type. The add button's intent must
     * therefore disallow that type and still allow the time type. An org list answering code 0
     * must not stop the list from loading.
     */
    @Test
    public void termTypeAlreadyUsedIsNotOfferedForANewTerm() throws Exception {
        server.seed(LIST, AppTestSupport.rows("[{\"amount\":\"10000.00\",\"detail\":["
                + "{\"contractid\":\"CT1\",\"contractdesc\":\"Metro maintenance\",\"custid\":\"CU1\",\"custname\":\"Acme Ltd\","
                + "\"stutas\":\"4\",\"price\":\"10000\",\"currency\":\"CNY\",\"editable\":\"1\"}]}]"));
        server.seed("/app/contract/finddetail", AppTestSupport.rows("[{\"contractid\":\"CT1\",\"contractdesc\":\"Metro maintenance\","
                + "\"custid\":\"CU1\",\"custname\":\"Acme Ltd\",\"stutas\":\"4\",\"price\":\"10000\",\"currency\":\"CNY\","
                + "\"decimals\":\"2\",\"editable\":\"1\",\"edate\":\"2027-12-31\"}]"));
        server.seed("/app/contract/paymentgrounplist", AppTestSupport.rows("[{\"groupid\":\"G1\",\"groupdesc\":\"Stage one\",\"list\":["
                + "{\"paymentid\":\"PM1\",\"title\":\"Expenses\",\"date\":\"2027-02-01\",\"receamount\":\"1000\","
                + "\"instrutions\":\"\",\"payamt\":\"0\",\"invoicedamt\":\"0\",\"termtype\":\"1\"}]}]"));
        // an org list that answers code 0 (no data) leaves the filter's orgs empty; the list still loads
        server.answer("/app/bid/orglist", JSONObject.parseObject("{\"code\":\"0\"}"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        ContractMainActivity list = Robolectric.buildActivity(ContractMainActivity.class,
                new Intent(home, ContractMainActivity.class)).setup().visible().get();
        // Two rows: the one contract and the end-of-list row.
        AppTestSupport.waitFor(() -> list.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(list, R.id.recyclerView) == 2);
        ListScreens.row(list, R.id.recyclerView, 0).findViewById(R.id.tv_paylist).performClick();
        ContractDetailActivity contract = ListScreens.next(list, ContractDetailActivity.class);
        RecyclerView terms = contract.findViewById(R.id.rvShow);
        AppTestSupport.waitFor(() -> terms.getAdapter() != null && terms.getAdapter().getItemCount() == 1);

        // the terms page's add button opens a new term; the expense term type (1) is taken already
        ViewGroup add = ((View) terms.getParent()).findViewById(R.id.fam_menu);
        // The add menu is found through the terms list's parent, and its child at index 0 opens a
        // new term. getNextStartedActivity reads that intent without launching the screen.
        add.getChildAt(0).performClick();
        Intent started = shadowOf(contract).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), started.getComponent().getClassName());
        // Each default passed is the opposite of the expected value, so a missing extra would fail
        // the check instead of passing silently.
        assertFalse(started.getBooleanExtra("allowtermtypeExp", true));
        assertTrue(started.getBooleanExtra("allowtermtypeTime", false));
    }
}
