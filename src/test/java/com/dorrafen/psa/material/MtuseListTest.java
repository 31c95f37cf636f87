package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.mtuse.activity.MtuseListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Job 59: material requisitions and receipts from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class MtuseListTest {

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
    public void requisitionsShowFirstAndTheReceiptTabLoadsReceipts() {
        AppTestSupport.logIn("demo", "secret");
        server.seed("/app/mtuse/findlist", AppTestSupport.rows("["
                + "{\"reqid\":\"MU001\",\"projdesc\":\"Bridge\",\"locdesc\":\"Store A\",\"requireddate\":\"2026-12-20\","
                + "\"date\":\"2026-12-01\",\"status\":\"0\"},"
                + "{\"reqid\":\"MU002\",\"projdesc\":\"Tunnel\",\"locdesc\":\"Store B\",\"requireddate\":\"2026-12-21\","
                + "\"date\":\"2026-12-02\",\"status\":\"1\"}]"));
        server.seed("/app/mtuse/findreceivelist", AppTestSupport.rows("["
                + "{\"reqid\":\"RC001\",\"projdesc\":\"Bridge\",\"locdesc\":\"Store A\",\"requireddate\":\"2026-12-20\","
                + "\"date\":\"2026-12-03\",\"status\":\"2\"}]"));

        Activity screen = Robolectric.buildActivity(MtuseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtuseListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        screen.findViewById(R.id.rll_receipt).performClick();

        AppTestSupport.waitFor(() -> server.last("/app/mtuse/findreceivelist") != null
                && list.getAdapter().getItemCount() == 1);
        assertEquals("0", server.last("/app/mtuse/findreceivelist").params.get("start"));
    }
}
