package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.crm.ListScreens;
import com.dorrafen.psa.activity.productionvalue.Product_ApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 95: approving registered production value from the approval hub (type CHECKPROJECT). */
@RunWith(RobolectricTestRunner.class)
public class ProductionValueApprovalTest {

    private static final String LIST = "/app/tdl/podapps";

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
        server.seed(LIST, AppTestSupport.rows("[{\"docid\": \"D1\", \"tid\": \"T1\", \"empid\": \"E002\", \"empname\": \"Li Lei\", \"desc\": \"November output\", \"date\": \"2026-12-01\", \"period\": \"2026-11\", \"projdesc\": \"Metro line\", \"readflag\": \"0\"}, {\"docid\": \"D2\", \"tid\": \"T2\", \"empid\": \"E003\", \"empname\": \"Han Mei\", \"desc\": \"Survey output\", \"date\": \"2026-12-02\", \"period\": \"2026-11\", \"projdesc\": \"Bridge\", \"readflag\": \"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        Product_ApproveListActivity screen = Robolectric.buildActivity(Product_ApproveListActivity.class,
                new Intent(home, Product_ApproveListActivity.class)).setup().get();

        AppTestSupport.waitFor(() -> ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 2);
        assertEquals("Metro line", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.tv_project));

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
        assertEquals("Bridge", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.tv_project));
    }
}
