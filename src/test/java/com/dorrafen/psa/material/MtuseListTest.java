package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.mtuse.activity.MtuseListActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 59: material requisitions and receipts from the home tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void requisitionsShowFirstAndTheReceiptTabLoadsReceipts() throws Exception {
        // a company that confirms receipts shows the requisition and receipt tabs
        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        user.put("userid", "store");
        user.put("assoptshptrecg", "1");
        server.addUser(user);
        MainActivity1 home = AppTestSupport.logIn("store", "secret");
        server.seed("/app/mtuse/findlist", AppTestSupport.rows("["
                + "{\"reqid\":\"MU001\",\"projdesc\":\"Bridge\",\"locdesc\":\"Store A\",\"requireddate\":\"2026-12-20\","
                + "\"date\":\"2026-12-01\",\"status\":\"0\"},"
                + "{\"reqid\":\"MU002\",\"projdesc\":\"Tunnel\",\"locdesc\":\"Store B\",\"requireddate\":\"2026-12-21\","
                + "\"date\":\"2026-12-02\",\"status\":\"1\"}]"));
        server.seed("/app/mtuse/findreceivelist", AppTestSupport.rows("["
                + "{\"reqid\":\"RC001\",\"projdesc\":\"Bridge\",\"locdesc\":\"Store A\",\"requireddate\":\"2026-12-20\","
                + "\"date\":\"2026-12-03\",\"status\":\"2\"}]"));

        Steps.openTile(home, ResourceCache.getInstance(home).getLocalizedString(R.string.material_applyfor_desktop));
        Activity screen = Robolectric.buildActivity(MtuseListActivity.class, AppTestSupport.waitForStart(MtuseListActivity.class))
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Steps.snap(screen, "MtuseListTest");
        AppTestSupport.assertShown(list, Steps.row(list, 0), screen.findViewById(R.id.rll_receipt));

        screen.findViewById(R.id.rll_receipt).performClick();

        AppTestSupport.waitFor(() -> server.last("/app/mtuse/findreceivelist") != null
                && list.getAdapter().getItemCount() == 1);
        assertEquals("0", server.last("/app/mtuse/findreceivelist").params.get("start"));
    }
}
