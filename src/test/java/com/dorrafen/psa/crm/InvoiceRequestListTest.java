/*
 * Drives the invoice request screens against a StandInServer that is started before and stopped
 * after each test. The first test opens an existing request from the list. It checks that a submit
 * whose reply names no approver leaves the screen open, then saves edited notes under a day-first
 * date setting. The second test makes a new request: + opens a customer finder, the picked
 * customer's contract and project lead to a term finder, and the request screen that follows is
 * saved with what was collected on the way. Seeds come before the taps that send their requests,
 * and screens the app starts are built from the intents it left.
 */
package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceCustomerFinderActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceDetailActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceMainListActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceTermFinderActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The invoice request list the home tile opens, a request opened from its row and saved; a new request made from + and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceRequestListTest {

    /**
     * The list path, seeded in both tests and read back in the first.
     */
    private static final String LIST = "/app/invoice/list";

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
    public void requestsShowAndOneIsSavedFromItsDetail() throws Exception {
        // The reply for IV2, with one term and no projects; its custom CU2 and its reqdate are
        // what the save must send back.
        server.seed("/app/invoice/finddetail", AppTestSupport.rows("[{\"reqid\":\"IV2\",\"pid\":\"P2\",\"status\":\"0\","
                + "\"custid\":\"CU2\",\"custom\":\"CU2\",\"customname\":\"Beta Co\",\"entity\":\"EN1\",\"entityname\":\"Head office\","
                + "\"titleid\":\"TI1\",\"titledesc\":\"Beta Co Ltd\",\"currency\":\"CNY\",\"description\":\"Deposit\","
                + "\"reqdate\":\"2026-12-02\",\"isinvoiceproj\":\"0\",\"eprojs\":[],\"terms\":[{\"termid\":\"TM1\",\"termdesc\":\"Deposit\","
                + "\"reqcash\":\"300\",\"invoicedcash\":\"0\",\"expirecash\":\"300\",\"completedcash\":\"0\",\"row\":\"1\"}]}]"));
        // One summary object whose detail array gives the rows; the custom field here holds a
        // name, which the row shows.
        server.seed(LIST, AppTestSupport.rows("[{\"amount\":\"1500.00\",\"expireamt\":\"0\",\"detail\":["
                + "{\"reqid\":\"IV1\",\"custom\":\"Acme Ltd\",\"pid\":\"P1\"},"
                + "{\"reqid\":\"IV2\",\"custom\":\"Beta Co\",\"pid\":\"P2\"}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // the user shows dates day first; the request date is still sent as yyyy-MM-dd
        home.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit().putString("dateformat", "dd/MM/yyyy").commit();
        InvoiceMainListActivity screen = Robolectric.buildActivity(InvoiceMainListActivity.class,
                new Intent(home, InvoiceMainListActivity.class)).setup().get();

        // two requests and the end-of-list row the screen adds when the page is not full
        AppTestSupport.waitFor(() -> ListScreens.rowCount(screen, R.id.recyclerView) == 3);
        AppTestSupport.assertShown(screen.findViewById(R.id.recyclerView), screen.findViewById(R.id.tv_money),
                screen.findViewById(R.id.fam_menu));
        assertEquals("1", server.last(LIST).params.get("type"));
        // Each summary row's custom field is shown in android.R.id.text2.
        assertEquals("Acme Ltd", ListScreens.text(screen, R.id.recyclerView, 0, android.R.id.text2));
        assertEquals("Beta Co", ListScreens.text(screen, R.id.recyclerView, 1, android.R.id.text2));

        // Row 1 is IV2, Beta Co; its detail asks finddetail for that reqid.
        ListScreens.row(screen, R.id.recyclerView, 1).performClick();

        InvoiceDetailActivity detail = ListScreens.next(screen, InvoiceDetailActivity.class);
        AppTestSupport.waitFor(() -> "Beta Co".contentEquals(((TextView) detail.findViewById(R.id.tv_customname)).getText()));
        assertEquals("IV2", server.last("/app/invoice/finddetail").params.get("reqid"));
        AppTestSupport.assertShown(detail.findViewById(R.id.tv_customname), detail.findViewById(R.id.et_description),
                detail.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(detail, "79-invoice-request");

        ((EditText) detail.findViewById(R.id.et_description)).setText("Second instalment");
        // a submit answered with a next-approver reply that names no approver leaves the request open
        server.answer("/app/invoice/submitdetail", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        ListScreens.press(detail, R.id.ll_bottombutton, 1);
        // A one-element array lets the lambda count; the && skips the server check until the tenth
        // call, so the wait lasts at least ten rounds and the reply is handled before isFinishing
        // is checked.
        int[] ticks = new int[1];
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && server.last("/app/invoice/submitdetail") != null);
        // The request stays open: a submit whose reply names no approver does not close it.
        assertFalse(detail.isFinishing());
        // This bottom-bar press is the one the next wait ties to the save request.
        ListScreens.press(detail, R.id.ll_bottombutton, 28);
        AppTestSupport.waitFor(() -> server.last("/app/invoice/save") != null);
        StandInServer.Request save = server.last("/app/invoice/save");
        assertEquals("IV2", save.params.get("reqid"));
        assertEquals("CU2", save.params.get("custom"));
        assertEquals("Second instalment", save.params.get("describe"));
        // Still sent as yyyy-MM-dd, though dates are shown as dd/MM/yyyy.
        assertEquals("2026-12-02", save.params.get("reqdate"));
    }

    @Test
    public void newRequestThroughTheCustomerFinderIsSaved() throws Exception {
        // The same two-row list as in the first test, so the screen settles at three rows before +
        // is used.
        server.seed(LIST, AppTestSupport.rows("[{\"amount\":\"1500.00\",\"expireamt\":\"0\",\"detail\":["
                + "{\"reqid\":\"IV1\",\"custom\":\"Acme Ltd\",\"pid\":\"P1\"},"
                + "{\"reqid\":\"IV2\",\"custom\":\"Beta Co\",\"pid\":\"P2\"}]}]"));
        // Two customers with their currencies; picking Beta Co must carry its USD into the project
        // request.
        server.seed("/app/invoice/custlist", AppTestSupport.rows("[{\"customer\":\"CU1\",\"name\":\"Acme Ltd\",\"currency\":\"CNY\","
                + "\"decimal\":\"2\",\"customerentity\":\"EN1\"},"
                + "{\"customer\":\"CU2\",\"name\":\"Beta Co\",\"currency\":\"USD\",\"decimal\":\"2\",\"customerentity\":\"EN2\"}]"));
        // One contract and project for the customer; CT2 and PJ2 end up in the save.
        server.seed("/app/invoice/quickproj", AppTestSupport.rows("[{\"contractid\":\"CT2\",\"contractdesc\":\"Bridge survey\","
                + "\"proj\":\"PJ2\",\"projdesc\":\"Bridge survey works\",\"entity\":\"EN2\",\"entityname\":\"Branch office\","
                + "\"isinvoiceproj\":\"0\",\"content\":\"\"}]"));
        // Two payment terms, TM1 and TM2, which the save sends in this order.
        server.seed("/app/invoice/paymentinvoiceinfo", AppTestSupport.rows("[{\"termid\":\"TM1\",\"termdesc\":\"Deposit\","
                + "\"reqcash\":\"300\",\"invoicedcash\":\"0\",\"expirecash\":\"300\",\"completedcash\":\"0\",\"row\":\"1\"},"
                + "{\"termid\":\"TM2\",\"termdesc\":\"Final\",\"reqcash\":\"700\",\"invoicedcash\":\"0\",\"expirecash\":\"700\","
                + "\"completedcash\":\"0\",\"row\":\"2\"}]"));
        // The default invoice title the new request fetches; TI2 is saved as titleid.
        server.seed("/app/invoice/definvoicetitle", AppTestSupport.rows("[{\"titleid\":\"TI2\",\"desc\":\"Beta Co Ltd\",\"custid\":\"CU2\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        InvoiceMainListActivity screen = Robolectric.buildActivity(InvoiceMainListActivity.class,
                new Intent(home, InvoiceMainListActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> ListScreens.rowCount(screen, R.id.recyclerView) == 3);

        // + opens the customer finder, whose rows show the customers' names
        ((ViewGroup) screen.findViewById(R.id.fam_menu)).getChildAt(0).performClick();
        InvoiceCustomerFinderActivity finder = ListScreens.next(screen, InvoiceCustomerFinderActivity.class);
        AppTestSupport.waitFor(() -> ListScreens.listCount(finder, R.id.content_listview) == 2);
        ListView customers = finder.findViewById(R.id.content_listview);
        AppTestSupport.assertShown(customers, customers.getChildAt(1), finder.findViewById(R.id.selectproject_edit));
        // the finder's Ok belongs to its search row above the list, not loose under it
        int[] ok = new int[2], list = new int[2];
        finder.findViewById(R.id.tv_ok).getLocationOnScreen(ok);
        customers.getLocationOnScreen(list);
        assertTrue(ok[1] < list[1]);
        assertEquals("Beta Co", ((TextView) customers.getChildAt(1).findViewById(R.id.textView)).getText().toString());
        ListScreens.snap(finder, "79-invoice-customers");
        // Clicks position 1 the way a list would, with the adapter's id for it, which selects Beta
        // Co.
        customers.performItemClick(customers.getChildAt(1), 1, customers.getAdapter().getItemId(1));

        // the customer's contract and project lead to its payment terms, all picked
        AppTestSupport.waitFor(() -> server.last("/app/invoice/quickproj") != null);
        assertEquals("CU2", server.last("/app/invoice/quickproj").params.get("customer"));
        assertEquals("USD", server.last("/app/invoice/quickproj").params.get("currency"));
        // The app starts the term finder after the project reply; its controller is kept so it can
        // be torn down at the end.
        ActivityController<InvoiceTermFinderActivity> termScreen = Robolectric.buildActivity(InvoiceTermFinderActivity.class,
                AppTestSupport.waitForStart(InvoiceTermFinderActivity.class)).setup();
        InvoiceTermFinderActivity termFinder = termScreen.get();
        AppTestSupport.waitFor(() -> ListScreens.rowCount(termFinder, R.id.recyclerView) == 2);
        assertEquals("CU2", server.last("/app/invoice/paymentinvoiceinfo").params.get("custom"));
        assertEquals("PJ2", server.last("/app/invoice/paymentinvoiceinfo").params.get("proj"));
        ListScreens.snap(termFinder, "79-invoice-terms");
        // The nav bar action moves on with both listed terms.
        View next = termFinder.findViewById(R.id.layout_nav_bar_action);
        AppTestSupport.assertShown(termFinder.findViewById(R.id.recyclerView), next);
        next.performClick();

        // the new request carries the customer, its contract, project and terms; save sends it
        InvoiceDetailActivity request = ListScreens.next(termFinder, InvoiceDetailActivity.class);
        // Waits for the default-title request the new screen sends.
        AppTestSupport.waitFor(() -> server.last("/app/invoice/definvoicetitle") != null);
        ListScreens.snap(request, "79-invoice-new-request");
        AppTestSupport.assertShown(request.findViewById(R.id.tv_titledesc), request.findViewById(R.id.iv_main),
                request.findViewById(R.id.ll_bottombutton));
        request.findViewById(R.id.iv_main).performClick(); // opens the Main section
        assertEquals("Beta Co", ((TextView) request.findViewById(R.id.tv_customname)).getText().toString());
        AppTestSupport.assertShown(request.findViewById(R.id.tv_customname), request.findViewById(R.id.et_description));
        ListScreens.snap(request, "79-invoice-new-request-main");
        ((EditText) request.findViewById(R.id.et_description)).setText("Bridge survey invoice");
        ListScreens.press(request, R.id.ll_bottombutton, 28);
        AppTestSupport.waitFor(() -> server.last("/app/invoice/save") != null);
        StandInServer.Request save = server.last("/app/invoice/save");
        // A new request is saved with an empty reqid.
        assertEquals("", save.params.get("reqid"));
        assertEquals("CU2", save.params.get("custom"));
        assertEquals("CT2", save.params.get("contractid"));
        assertEquals("PJ2", save.params.get("project"));
        assertEquals("TI2", save.params.get("titleid"));
        assertEquals("Bridge survey invoice", save.params.get("describe"));
        // newrecord arrives as a JSON array string holding both terms: TM1 first, then TM2 with
        // its reqcash of 700.
        JSONArray terms = JSON.parseArray(save.params.get("newrecord"));
        assertEquals(2, terms.size());
        assertEquals("TM1", terms.getJSONObject(0).getString("termid"));
        assertEquals("700", terms.getJSONObject(1).getString("reqcash"));
        // the saved request closes the finders that led to it
        AppTestSupport.waitFor(() -> termFinder.isFinishing() && finder.isFinishing());
        // The term finder was built through a controller, so its lifecycle is run down to destroy
        // here.
        termScreen.pause().stop().destroy();
    }
}
