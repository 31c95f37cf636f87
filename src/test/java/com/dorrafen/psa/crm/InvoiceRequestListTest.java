package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

import server.StandInServer;

/** Job 79: the invoice request list the home tile opens, and a request's detail from its row. */
@RunWith(RobolectricTestRunner.class)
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
    public void requestsShowAndOpenTheirDetail() {
        server.seed(LIST, AppTestSupport.rows("[{\"amount\":\"1500.00\",\"expireamt\":\"0\",\"detail\":["
                + "{\"reqid\":\"IV1\",\"custom\":\"Acme Ltd\",\"pid\":\"P1\"},"
                + "{\"reqid\":\"IV2\",\"custom\":\"Beta Co\",\"pid\":\"P2\"}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        InvoiceMainListActivity screen = Robolectric.buildActivity(InvoiceMainListActivity.class,
                new Intent(home, InvoiceMainListActivity.class)).setup().get();

        // two requests and the end-of-list row the screen adds when the page is not full
        AppTestSupport.waitFor(() -> ListScreens.rowCount(screen, R.id.recyclerView) == 3);
        assertEquals("1", server.last(LIST).params.get("type"));
        assertEquals("Acme Ltd", ListScreens.text(screen, R.id.recyclerView, 0, android.R.id.text2));
        assertEquals("Beta Co", ListScreens.text(screen, R.id.recyclerView, 1, android.R.id.text2));

        ListScreens.row(screen, R.id.recyclerView, 1).performClick();

        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("IV2", detail.getStringExtra("reqid"));
    }
}
