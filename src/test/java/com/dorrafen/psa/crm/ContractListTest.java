package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.contract.ContractMainActivity;
import com.dorrafen.psa.activity.crm.contract.SalesContractActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 73: the contract list the home tile opens, and a contract's detail from its row. */
@RunWith(RobolectricTestRunner.class)
public class ContractListTest {

    private static final String LIST = "/app/contract/findlist";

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
    public void listShowsContractsAndOpensOne() {
        server.seed(LIST, AppTestSupport.rows("[{\"amount\":\"1500.00\",\"detail\":["
                + "{\"contractid\":\"CT1\",\"contractdesc\":\"Metro maintenance\",\"custid\":\"CU1\",\"custname\":\"Acme Ltd\","
                + "\"stutas\":\"1\",\"price\":\"1000\",\"currency\":\"CNY\",\"editable\":\"1\"},"
                + "{\"contractid\":\"CT2\",\"contractdesc\":\"Bridge survey\",\"custid\":\"CU2\",\"custname\":\"Beta Co\","
                + "\"stutas\":\"1\",\"price\":\"500\",\"currency\":\"CNY\",\"editable\":\"0\"}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        ContractMainActivity screen = Robolectric.buildActivity(ContractMainActivity.class,
                new Intent(home, ContractMainActivity.class)).setup().visible().get();

        // two contracts and the end-of-list row the screen adds when the page is not full
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) == 3);
        assertEquals("0", server.last(LIST).params.get("start"));
        assertEquals("Metro maintenance", ListScreens.text(screen, R.id.recyclerView, 0, R.id.tv_contractdesc));
        assertEquals("Beta Co", ListScreens.text(screen, R.id.recyclerView, 1, R.id.tv_custname));

        ListScreens.row(screen, R.id.recyclerView, 0).findViewById(R.id.tv_main).performClick();

        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SalesContractActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("CT1", detail.getStringExtra("contractid"));
    }
}
