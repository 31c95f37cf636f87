/*
 * Exercises the sales opportunity screens against a per-test server. The list loads its all tab, a
 * new opportunity is created through organisation and customer-group pickers, and the finish
 * screen is opened directly with extras to win or lose one. Pickers are answered by handing
 * results back through Robolectric shadows instead of running the picked screens. Each test polls
 * for the posted request on a path and checks its parameters; the last test also checks that the
 * list reloads after a create.
 */
package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.bidmanage.model.BidManageOrgListModel;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceFinishActivity;
import com.dorrafen.psa.activity.crm.chance.activity.SaleChanceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** Sales opportunities from the home tile: the list by stage, create, quote, win and lose. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalesChanceTest {

    /**
     * Polled and counted below: the first request on it marks the list as loaded, and a second
     * marks a reload.
     */
    private static final String LIST = "/app/chance/findlist";

    /**
     * Restarted for each test, so seeds and recorded requests stay with one test.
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
    public void listShowsOpportunitiesAndWinningOnePostsIt() throws Exception {
        // Two opportunities under one date group, so the list has a header row and then CH1 and
        // CH2.
        server.seed(LIST, AppTestSupport.rows("[{\"totalamount\":\"3000\",\"avethan\":\"40\",\"detail\":[{\"updatetime\":\"2026-12-01\",\"list\":["
                + "{\"chance\":\"CH1\",\"contactname\":\"Li Lei\",\"persition\":\"CEO\",\"privatephone\":\"1\",\"email\":\"a@b\",\"chancedesc\":\"Metro CRM\","
                + "\"preamount\":\"1000\",\"than\":\"30\",\"comdate\":\"2026-12-20\",\"status\":\"0\",\"editable\":\"1\",\"custname\":\"Acme Ltd\",\"cusmanager\":\"E001\",\"phase\":\"Lead\"},"
                + "{\"chance\":\"CH2\",\"contactname\":\"Han Mei\",\"persition\":\"CTO\",\"privatephone\":\"2\",\"email\":\"c@d\",\"chancedesc\":\"Bridge ERP\","
                + "\"preamount\":\"2000\",\"than\":\"50\",\"comdate\":\"2026-12-22\",\"status\":\"0\",\"editable\":\"1\",\"custname\":\"Beta Co\",\"cusmanager\":\"E001\",\"phase\":\"Quote\"}]}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        SaleChanceListActivity screen = Robolectric.buildActivity(SaleChanceListActivity.class,
                new Intent(home, SaleChanceListActivity.class)).setup().get();

        // the "all" tab: a date header row, then the two opportunities
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) >= 3);
        // The all tab asks with range 3.
        assertEquals("3", server.last(LIST).params.get("range"));
        // Row 1 is CH1 and row 2 is CH2, after the header at row 0.
        assertEquals("Metro CRM", ListScreens.text(screen, R.id.recyclerView, 1, R.id.tv_chancedesc));
        assertEquals("Beta Co", ListScreens.text(screen, R.id.recyclerView, 2, R.id.saleschance_mitem_tvLegal));
        AppTestSupport.assertShown(screen.findViewById(R.id.mRadioGroup_content), screen.findViewById(R.id.recyclerView),
                screen.findViewById(R.id.fam_menu));
        ListScreens.snap(screen, "71-opportunities");

        // win the first, on the finish screen the opportunity menu opens for "won"
        Intent win = new Intent(screen, CreateSalesChanceFinishActivity.class);
        // The finish screen is built straight from these extras rather than reached from the list,
        // so every value it uses is set here.
        win.putExtra("chance", "CH1");
        win.putExtra("beFrom", "scseed");
        win.putExtra("preamount", "1000");
        win.putExtra("phase", "1");
        // tag v6 gives the won mode here, and v7 gives the lost mode in the last test.
        win.putExtra("tag", "v6");
        win.putExtra("curreny", "CNY");
        CreateSalesChanceFinishActivity finish = Robolectric.buildActivity(CreateSalesChanceFinishActivity.class, win).setup().get();
        ((EditText) finish.findViewById(R.id.salesChanceQuote_forecast_tv)).setText("1200");
        ((EditText) finish.findViewById(R.id.salesChanceQuote_notes_et)).setText("signed today");
        AppTestSupport.assertShown(finish.findViewById(R.id.salesChanceQuote_forecast_tv),
                finish.findViewById(R.id.salesChanceQuote_notes_et), finish.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(finish, "71-opportunity-win");
        ListScreens.press(finish, R.id.ll_bottombutton, 1);

        AppTestSupport.waitFor(() -> server.last("/app/chance/winchance") != null);
        StandInServer.Request sent = server.last("/app/chance/winchance");
        assertEquals("CH1", sent.params.get("chance"));
        // The typed 1200 replaces the 1000 passed in as an extra.
        assertEquals("1200", sent.params.get("preamount"));
        assertEquals("signed today", sent.params.get("notes"));
        // The screen closes once the win has been sent.
        AppTestSupport.waitFor(finish::isFinishing);
    }

    @Test
    public void communicationTabStaysWhenAnOpportunityIsWon() throws Exception {
        // One opportunity, so a header plus one row gives the wait for 2.
        server.seed(LIST, AppTestSupport.rows("[{\"totalamount\":\"1000\",\"avethan\":\"30\",\"detail\":[{\"updatetime\":\"2026-12-01\",\"list\":["
                + "{\"chance\":\"CH1\",\"contactname\":\"Li Lei\",\"persition\":\"CEO\",\"privatephone\":\"1\",\"email\":\"a@b\",\"chancedesc\":\"Metro CRM\","
                + "\"preamount\":\"1000\",\"than\":\"30\",\"comdate\":\"2026-12-20\",\"status\":\"0\",\"editable\":\"1\",\"custname\":\"Acme Ltd\",\"cusmanager\":\"E001\",\"phase\":\"Lead\"}]}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        SaleChanceListActivity screen = Robolectric.buildActivity(SaleChanceListActivity.class,
                new Intent(home, SaleChanceListActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) >= 2);

        // the last tab, communication records
        ViewGroup tabs = screen.findViewById(R.id.mRadioGroup_content);
        // Clicks the last tab, whatever the tab count; the end of the test checks that it is still
        // current.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // The tab's allcommlist request shows it had loaded before the win.
        AppTestSupport.waitFor(() -> server.last("/app/chance/allcommlist") != null);

        // an opportunity won meanwhile: its finish screen tells the list to refresh
        Intent win = new Intent(screen, CreateSalesChanceFinishActivity.class);
        win.putExtra("chance", "CH1");
        win.putExtra("beFrom", "scseed");
        win.putExtra("preamount", "1000");
        win.putExtra("phase", "1");
        win.putExtra("tag", "v6");
        win.putExtra("curreny", "CNY");
        CreateSalesChanceFinishActivity finish = Robolectric.buildActivity(CreateSalesChanceFinishActivity.class, win).setup().get();
        ((EditText) finish.findViewById(R.id.salesChanceQuote_forecast_tv)).setText("1000");
        ListScreens.press(finish, R.id.ll_bottombutton, 1);
        // Both the finishing and the post are awaited before the list is checked.
        AppTestSupport.waitFor(finish::isFinishing);
        AppTestSupport.waitFor(() -> server.last("/app/chance/winchance") != null);

        // the list stays open on its communication tab
        assertFalse(screen.isFinishing());
        // With N tabs, the pager must still sit at index N - 1, the tab clicked above.
        assertEquals(tabs.getChildCount() - 1, ((ViewPager) screen.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void addActionCreatesOpportunityAndLosingOnePostsItsReason() throws Exception {
        // Two customer groups; the second, G2, is the one handed back below.
        server.seed("/app/chance/findcustomgrouplist", AppTestSupport.rows("[{\"custgroupid\":\"G1\",\"desc\":\"Key accounts\"},{\"custgroupid\":\"G2\",\"desc\":\"Retail\"}]"));
        // The create reply gives the new id CH3.
        server.seed("/app/chance/addchance", AppTestSupport.rows("[{\"chance\":\"CH3\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        SaleChanceListActivity screen = Robolectric.buildActivity(SaleChanceListActivity.class,
                new Intent(home, SaleChanceListActivity.class)).setup().get();
        // Waiting for the first list request here means that a count of 2 further down can only be
        // a reload.
        AppTestSupport.waitFor(() -> server.last(LIST) != null);

        // the add button of the list's floating menu opens the new-opportunity form
        ((ViewGroup) screen.findViewById(R.id.fam_menu)).getChildAt(0).performClick();
        CreateSalesChanceActivity create = Robolectric.buildActivity(CreateSalesChanceActivity.class,
                AppTestSupport.waitForStart(CreateSalesChanceActivity.class)).setup().get();
        // The shadow records the activities started for a result, so each picker's intent is taken
        // from it and answered without running the picker.
        ShadowActivity shadow = shadowOf(create);
        create.findViewById(R.id.tv_orgname).performClick();
        BidManageOrgListModel org = new BidManageOrgListModel();
        org.setOrgcode("ORG1");
        org.setOrgname("Head office");
        // The organisation result carries its model under data; the next-started entry is the one
        // the click above just made.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", org));
        create.findViewById(R.id.salesChance_customerGroup_tv).performClick();
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        // The group picker's start is polled, and the assignment keeps the first entry that is not
        // null.
        AppTestSupport.waitFor(() -> (picker[0] = shadow.getNextStartedActivityForResult()) != null);
        CustomerContactModel group = new CustomerContactModel();
        group.setCustgroupid("G2");
        group.setDesc("Retail");
        // The group comes back under model, whereas the organisation came under data.
        shadow.receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().putExtra("model", group));
        // the organisation comes first: picking it clears the customer
        ((EditText) create.findViewById(R.id.salesChance_customer_tv)).setText("Gamma Inc");
        ((EditText) create.findViewById(R.id.salesChance_contacts_tv)).setText("Wang Fang");
        ((EditText) create.findViewById(R.id.salesChance_notes_et)).setText("Harbour WMS");
        ((EditText) create.findViewById(R.id.salesChance_forecast_tv)).setText("5000");
        AppTestSupport.assertShown(create.findViewById(R.id.salesChance_customer_tv), create.findViewById(R.id.salesChance_contacts_tv),
                create.findViewById(R.id.salesChance_notes_et), create.findViewById(R.id.salesChance_forecast_tv),
                create.findViewById(R.id.tv_orgname), create.findViewById(R.id.salesChance_customerGroup_tv),
                create.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(create, "71-opportunity-new");
        ListScreens.press(create, R.id.ll_bottombutton, 7);
        ListScreens.press(create, R.id.ll_bottombutton, 28);

        // Create closes after its post, and then the list's second request is awaited.
        AppTestSupport.waitFor(create::isFinishing);
        // the list behind reloads on the create's broadcast
        AppTestSupport.waitFor(() -> server.requests().stream().filter(r -> LIST.equals(r.path)).count() >= 2);
        // Every field typed or picked above must reach the add request.
        StandInServer.Request added = server.last("/app/chance/addchance");
        assertEquals("Gamma Inc", added.params.get("custname"));
        assertEquals("Wang Fang", added.params.get("contact"));
        assertEquals("Harbour WMS", added.params.get("desc"));
        assertEquals("5000", added.params.get("preamount"));
        // ORG1 and G2 come from the results handed back, not from typed text.
        assertEquals("ORG1", added.params.get("orgcode"));
        assertEquals("G2", added.params.get("custgroupid"));

        // lose an opportunity: the finish screen in its "lost" mode
        Intent lose = new Intent(screen, CreateSalesChanceFinishActivity.class);
        // Unlike the win, this intent sets no phase or curreny.
        lose.putExtra("chance", "CH2");
        lose.putExtra("beFrom", "sca");
        lose.putExtra("preamount", "2000");
        lose.putExtra("tag", "v7");
        CreateSalesChanceFinishActivity finish = Robolectric.buildActivity(CreateSalesChanceFinishActivity.class, lose).setup().get();
        ((EditText) finish.findViewById(R.id.salesChanceQuote_notes_et)).setText("went elsewhere");
        // The reason is picked on another screen, which is answered by hand with a LookupModel of
        // code PRICE.
        finish.findViewById(R.id.salesChanceQuote_reason_tv).performClick();
        ShadowActivity finishShadow = shadowOf(finish);
        finishShadow.receiveResult(finishShadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("model", new LookupModel("PRICE", "Price too high")));
        AppTestSupport.assertShown(finish.findViewById(R.id.salesChanceQuote_reason_tv),
                finish.findViewById(R.id.salesChanceQuote_notes_et), finish.findViewById(R.id.ll_bottombutton));
        ListScreens.press(finish, R.id.ll_bottombutton, 1);

        AppTestSupport.waitFor(finish::isFinishing);
        StandInServer.Request sent = server.last("/app/chance/losechance");
        assertEquals("CH2", sent.params.get("chance"));
        // The 2000 extra is posted with two places, as 2000.00.
        assertEquals("2000.00", sent.params.get("preamount"));
        // The reason is sent as the lookup's code, PRICE, not as its label.
        assertEquals("PRICE", sent.params.get("reason"));
        assertEquals("went elsewhere", sent.params.get("notes"));
    }
}
