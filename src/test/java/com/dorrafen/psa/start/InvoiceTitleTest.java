/*
 * Covers two ways into the invoice data screen. In the first, the company list is loaded and the
 * second company is tapped; MyInvoiceActivity, started from that tap, must show that company's
 * name, tax number and account. In the second, MyInvoiceActivity is built without an intent and
 * must load a single company from /app/me/companyinfo.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.me.MyInvoiceActivity;
import com.dorrafen.psa.fragment.InvoiceCompanyListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** My invoice titles, the company list and one company's invoice data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoiceTitleTest {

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
    public void companyListOpensTheChosenCompanysInvoiceData() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        // Two companies are seeded; Beta Co is the one tapped, and its tax number and account are
        // checked later.
        server.seed("/app/me/companylist", AppTestSupport.rows("[{\"companyname\":\"Acme Ltd\",\"taxno\":\"91110000A\","
                + "\"address\":\"1 Main St\",\"telephone\":\"010-1\",\"bankname\":\"ICBC\",\"bankaccount\":\"6222\"},"
                + "{\"companyname\":\"Beta Co\",\"taxno\":\"91110000B\",\"address\":\"2 Side St\","
                + "\"telephone\":\"010-2\",\"bankname\":\"BOC\",\"bankaccount\":\"6333\"}]"));

        Activity list = Robolectric.buildActivity(InvoiceCompanyListActivity.class).setup().get();
        RecyclerView companies = list.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> companies.getAdapter().getItemCount() == 2);

        View row = Screens.shownItem(companies, 1);
        AppTestSupport.assertShown(companies, row.findViewById(R.id.tv_companyname));
        assertEquals("Beta Co", ((TextView) row.findViewById(R.id.tv_companyname)).getText().toString());
        // Tapping the item view itself must start MyInvoiceActivity.
        row.performClick();

        Intent open = AppTestSupport.waitForStart(MyInvoiceActivity.class);
        Activity invoice = Robolectric.buildActivity(MyInvoiceActivity.class, open).setup().get();
        // The fields are asserted straight after setup with no wait, and no companyinfo answer is
        // seeded in this test, so the shown values are expected to come with the opening intent.
        assertEquals("Beta Co", ((TextView) invoice.findViewById(R.id.tv_companyname)).getText().toString());
        assertEquals("91110000B", ((TextView) invoice.findViewById(R.id.tv_taxno)).getText().toString());
        assertEquals("6333", ((TextView) invoice.findViewById(R.id.tv_bankaccount)).getText().toString());
        AppTestSupport.assertShown(invoice.findViewById(R.id.tv_companynameres), invoice.findViewById(R.id.tv_companyname),
                invoice.findViewById(R.id.tv_taxno), invoice.findViewById(R.id.tv_bankaccount));
        Screens.snap(invoice, "17-invoice-title");
    }

    @Test
    public void singleCompanyInvoiceIsLoadedFromTheServer() {
        AppTestSupport.logIn("demo", "secret");
        server.seed("/app/me/companyinfo", AppTestSupport.rows("[{\"companyname\":\"Acme Ltd\",\"taxno\":\"91110000A\","
                + "\"address\":\"1 Main St\",\"telephone\":\"010-1\",\"bankname\":\"ICBC\",\"bankaccount\":\"6222\"}]"));

        // Built without an intent, the screen must fetch the company itself. The test waits for
        // the name before checking the address and bank name from the same seeded row.
        Activity invoice = Robolectric.buildActivity(MyInvoiceActivity.class).setup().get();
        TextView name = invoice.findViewById(R.id.tv_companyname);
        AppTestSupport.waitFor(() -> "Acme Ltd".equals(name.getText().toString()));
        assertEquals("1 Main St", ((TextView) invoice.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("ICBC", ((TextView) invoice.findViewById(R.id.tv_bankname)).getText().toString());
    }
}
