package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceDetailActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceMainListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 79: the invoice request list the home tile opens, a request opened from its row and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceRequestListTest {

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
        server.seed("/app/invoice/finddetail", AppTestSupport.rows("[{\"reqid\":\"IV2\",\"pid\":\"P2\",\"status\":\"0\","
                + "\"custid\":\"CU2\",\"custom\":\"CU2\",\"customname\":\"Beta Co\",\"entity\":\"EN1\",\"entityname\":\"Head office\","
                + "\"titleid\":\"TI1\",\"titledesc\":\"Beta Co Ltd\",\"currency\":\"CNY\",\"description\":\"Deposit\","
                + "\"reqdate\":\"2026-12-02\",\"isinvoiceproj\":\"0\",\"eprojs\":[],\"terms\":[{\"termid\":\"TM1\",\"termdesc\":\"Deposit\","
                + "\"reqcash\":\"300\",\"invoicedcash\":\"0\",\"expirecash\":\"300\",\"completedcash\":\"0\",\"row\":\"1\"}]}]"));
        server.seed(LIST, AppTestSupport.rows("[{\"amount\":\"1500.00\",\"expireamt\":\"0\",\"detail\":["
                + "{\"reqid\":\"IV1\",\"custom\":\"Acme Ltd\",\"pid\":\"P1\"},"
                + "{\"reqid\":\"IV2\",\"custom\":\"Beta Co\",\"pid\":\"P2\"}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        InvoiceMainListActivity screen = Robolectric.buildActivity(InvoiceMainListActivity.class,
                new Intent(home, InvoiceMainListActivity.class)).setup().get();

        // two requests and the end-of-list row the screen adds when the page is not full
        AppTestSupport.waitFor(() -> ListScreens.rowCount(screen, R.id.recyclerView) == 3);
        AppTestSupport.assertShown(screen.findViewById(R.id.recyclerView), screen.findViewById(R.id.tv_money),
                screen.findViewById(R.id.fam_menu));
        assertEquals("1", server.last(LIST).params.get("type"));
        assertEquals("Acme Ltd", ListScreens.text(screen, R.id.recyclerView, 0, android.R.id.text2));
        assertEquals("Beta Co", ListScreens.text(screen, R.id.recyclerView, 1, android.R.id.text2));

        ListScreens.row(screen, R.id.recyclerView, 1).performClick();

        InvoiceDetailActivity detail = ListScreens.next(screen, InvoiceDetailActivity.class);
        AppTestSupport.waitFor(() -> "Beta Co".contentEquals(((TextView) detail.findViewById(R.id.tv_customname)).getText()));
        assertEquals("IV2", server.last("/app/invoice/finddetail").params.get("reqid"));
        AppTestSupport.assertShown(detail.findViewById(R.id.tv_customname), detail.findViewById(R.id.et_description),
                detail.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(detail, "79-invoice-request");

        ((EditText) detail.findViewById(R.id.et_description)).setText("Second instalment");
        ListScreens.press(detail, R.id.ll_bottombutton, 28);
        AppTestSupport.waitFor(() -> server.last("/app/invoice/save") != null);
        StandInServer.Request save = server.last("/app/invoice/save");
        assertEquals("IV2", save.params.get("reqid"));
        assertEquals("CU2", save.params.get("custom"));
        assertEquals("Second instalment", save.params.get("describe"));
    }
}
