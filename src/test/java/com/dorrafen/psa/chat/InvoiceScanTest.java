package com.dorrafen.psa.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.expenses.activity.ExpenseInvoiceDetailActivity;
import com.dorrafen.psa.scan.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Invoice scan: the expense screen's scanner decodes an invoice's QR code, asks the server for it and shows it. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceScanTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stopped after each test, even a failing one, so the next setUp can start its own server.
        server.stop();
    }

    @Test
    public void decodedInvoicePostsItsFieldsAndOpensTheInvoice() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Two rows are seeded; the assertions below expect the screen to show only the first row.
        server.seed("/app/exp/scaninv", AppTestSupport.rows("[{\"uuid\":\"INV1\",\"invname\":\"VAT invoice\","
                + "\"compname\":\"Demo Company\",\"salesname\":\"Blue Cafe\",\"invdate\":\"2026-12-01\",\"totalamt\":\"88.50\"},"
                + "{\"uuid\":\"INV2\",\"invname\":\"Other\",\"salesname\":\"Shop\",\"invdate\":\"2026-12-02\",\"totalamt\":\"1.00\"}]"));
        // as ExpensesActivity opens the scanner for an invoice
        Intent scan = new Intent(home, CaptureActivity.class).putExtra("titleName", R.string.qr_code);
        // setup() runs the activity through create, start and resume before handleDecode is
        // called.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        // The comma-separated fields map by position: the third is invcode, the fourth invno, the
        // fifth netamt, the sixth invdate and the seventh checkno; the test checks no other field.
        capture.handleDecode(new Result("01,10,044031900111,12345678,88.50,20261201,73920418,A1B2",
                null, null, BarcodeFormat.QR_CODE), null);

        // Waits until the app starts the detail activity, then uses its intent to build that
        // screen below.
        Intent open = AppTestSupport.waitForStart(ExpenseInvoiceDetailActivity.class);
        // The request is read after the screen opened, so it is the query that led to it.
        StandInServer.Request query = server.last("/app/exp/scaninv");
        assertEquals("044031900111", query.params.get("invcode"));
        assertEquals("12345678", query.params.get("invno"));
        assertEquals("88.50", query.params.get("netamt"));
        assertEquals("20261201", query.params.get("invdate"));
        assertEquals("73920418", query.params.get("checkno"));
        // Built from the captured intent, so the detail screen gets exactly the extras the scan
        // flow sent.
        Activity invoice = Robolectric.buildActivity(ExpenseInvoiceDetailActivity.class, open).setup().get();
        TextView title = invoice.findViewById(R.id.tvInvoiceTitle);
        TextView place = invoice.findViewById(R.id.tvInvoicePlace);
        TextView total = invoice.findViewById(R.id.tvTotalPrice);
        assertEquals("VAT invoice", title.getText().toString());
        assertEquals("Blue Cafe", place.getText().toString());
        // The total shown is the seeded row's totalamt.
        assertEquals("88.50", total.getText().toString());
        // Also checks that the date and the button are visible, though their text is not compared.
        AppTestSupport.assertShown(title, place, invoice.findViewById(R.id.tvInvoiceDate), total,
                invoice.findViewById(R.id.tvInvoiceButton));
    }
}
