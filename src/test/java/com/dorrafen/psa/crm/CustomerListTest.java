package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 69: the customer list the home tile opens, and a customer's received-payments page from a row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerListTest {

    private static final String LIST = "/app/custom/list";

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
    public void listShowsCustomersAndOpensReceivedPayments() throws Exception {
        server.seed(LIST, AppTestSupport.rows("[{\"custom\":\"CU1\",\"customname\":\"Acme Ltd\",\"contact\":\"Li Lei\","
                + "\"privatephone\":\"13800000001\",\"email\":\"li@acme.test\",\"address\":\"1 Main St\",\"emptype\":\"1\","
                + "\"contracttotalamt\":\"1000\",\"receiptamt\":\"400\",\"currency\":\"CNY\",\"status\":\"1\"},"
                + "{\"custom\":\"CU2\",\"customname\":\"Beta Co\",\"contact\":\"Han Mei\",\"privatephone\":\"13800000002\","
                + "\"email\":\"han@beta.test\",\"address\":\"2 Side St\",\"emptype\":\"1\",\"receiptamt\":\"0\",\"status\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        CustomerMainActivity screen = Robolectric.buildActivity(CustomerMainActivity.class,
                new Intent(home, CustomerMainActivity.class)).setup().visible().get();

        // two customers and the end-of-list row the screen adds when the page is not full
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.lv_importantcustomer) != null
                && ListScreens.listCount(screen, R.id.lv_importantcustomer) == 3);
        AppTestSupport.assertShown(screen.findViewById(R.id.mRadioGroup_content), screen.findViewById(R.id.lv_importantcustomer),
                screen.findViewById(R.id.selectcustomer_edit), screen.findViewById(R.id.tv_reviceamt));
        ListScreens.snap(screen, "69-customers");
        assertEquals("demo-token", server.last(LIST).params.get("token"));
        assertEquals("Acme Ltd", ListScreens.listText(screen, R.id.lv_importantcustomer, 0, R.id.customer_company));
        assertEquals("Beta Co", ListScreens.listText(screen, R.id.lv_importantcustomer, 1, R.id.customer_company));

        ListView list = (ListView) screen.findViewById(R.id.lv_importantcustomer);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_reviceamt).performClick();

        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("CU1", detail.getStringExtra("customer"));
        assertEquals(6, detail.getIntExtra("page", 0));
    }
}
