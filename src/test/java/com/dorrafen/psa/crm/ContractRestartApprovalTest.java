package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.contractstartapps.activity.ContractStartMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 75: approving a contract restart request from the approval hub (type CONTRACTRESTART). */
@RunWith(RobolectricTestRunner.class)
public class ContractRestartApprovalTest {

    private static final String LIST = "/app/tdl/contractstartapps";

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
    public void approvingOneRequestPostsItsTidAndDropsItFromTheList() {
        server.seed(LIST, AppTestSupport.rows("[{\"reqid\": \"CS1\", \"tid\": \"T1\", \"empid\": \"E002\", \"empname\": \"Li Lei\", \"contractdesc\": \"Metro maintenance\", \"notes\": \"resume\", \"reqdate\": \"2026-12-01\", \"readflag\": \"0\"}, {\"reqid\": \"CS2\", \"tid\": \"T2\", \"empid\": \"E003\", \"empname\": \"Han Mei\", \"contractdesc\": \"Bridge survey\", \"notes\": \"resume too\", \"reqdate\": \"2026-12-02\", \"readflag\": \"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        ContractStartMainActivity screen = Robolectric.buildActivity(ContractStartMainActivity.class,
                new Intent(home, ContractStartMainActivity.class)).setup().get();

        AppTestSupport.waitFor(() -> ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 2);
        assertEquals("Metro maintenance", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.tv_contractdesc));

        ListScreens.tickRow(screen, R.id.approve_lv_slv_ht, 0);
        ListScreens.press(screen, R.id.ll_bottombutton, 5);
        ListScreens.comment("agreed");

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("agreed", approve.params.get("memo"));
        JSONArray docs = JSON.parseArray(approve.params.get("docids"));
        assertEquals(1, docs.size());
        assertEquals("T1", docs.getJSONObject(0).getString("tid"));

        AppTestSupport.waitFor(() -> server.requests().stream().filter(r -> r.path.equals(LIST)).count() >= 2
                && ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 1);
        assertEquals("Bridge survey", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.tv_contractdesc));
    }
}
