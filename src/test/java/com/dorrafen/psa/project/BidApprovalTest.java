package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.bidapps.activity.BidappsActivity;
import com.dorrafen.psa.crm.ListScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 105: approving a tender request from the approval hub (type TNREQ). */
@RunWith(RobolectricTestRunner.class)
public class BidApprovalTest {

    private static final String LIST = "/app/tdl/bidapps";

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
        server.seed(LIST, AppTestSupport.rows("[{\"reqid\":\"BD1\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"projdesc\":\"Metro line bid\",\"amount\":\"5000000\",\"manager\":\"Wang\",\"notes\":\"n1\",\"reqdate\":\"2026-12-01\",\"readflag\":\"0\"},{\"reqid\":\"BD2\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"projdesc\":\"Bridge bid\",\"amount\":\"800000\",\"manager\":\"Zhao\",\"notes\":\"n2\",\"reqdate\":\"2026-12-02\",\"readflag\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        BidappsActivity screen = Robolectric.buildActivity(BidappsActivity.class,
                new Intent(home, BidappsActivity.class)).setup().get();

        AppTestSupport.waitFor(() -> ListScreens.rowCount(screen, R.id.recyclerView) == 2);
        assertEquals("E001", server.last(LIST).params.get("approver"));
        assertEquals("Metro line bid", ListScreens.text(screen, R.id.recyclerView, 0, R.id.tv_projdesc));

        ListScreens.tick(screen, R.id.recyclerView, 0);
        ListScreens.press(screen, R.id.ll_bottombutton, 5);
        ListScreens.comment("ok for me");

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("ok for me", approve.params.get("memo"));
        JSONArray docs = JSON.parseArray(approve.params.get("docids"));
        assertEquals(1, docs.size());
        assertEquals("T1", docs.getJSONObject(0).getString("tid"));

        AppTestSupport.waitFor(() -> server.requests().stream().filter(r -> r.path.equals(LIST)).count() >= 2
                && ListScreens.rowCount(screen, R.id.recyclerView) == 1);
        assertEquals("Bridge bid", ListScreens.text(screen, R.id.recyclerView, 0, R.id.tv_projdesc));
    }
}
