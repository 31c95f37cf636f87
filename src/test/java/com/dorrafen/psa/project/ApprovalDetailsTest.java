package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.pmdispatch.activity.PmApproveListActivity;
import com.dorrafen.psa.activity.pmdispatch.activity.PmDetailActivity;
import com.dorrafen.psa.activity.productionvalue.ProductApproveDetailActivity;
import com.dorrafen.psa.activity.productionvalue.Product_ApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Jobs 95 and 99: a row of the approval list opens its detail, which lists the lines the server sends with it. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalDetailsTest {

    private StandInServer server;
    private MainActivity1 home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        home = AppTestSupport.logIn("demo", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void productionValueDetailListsItsWbsLines() {
        server.seed("/app/tdl/podapps", AppTestSupport.rows("[{\"docid\":\"D1\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"desc\":\"November output\",\"date\":\"2026-12-01\",\"period\":\"2026-11\",\"projdesc\":\"Metro line\",\"readflag\":\"0\"}]"));
        server.seed("/app/poc/detail", AppTestSupport.rows("[{\"docid\":\"D1\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"desc\":\"November output\","
                + "\"period\":\"2026-11\",\"proj\":\"P1\",\"projdesc\":\"Metro line\",\"detail\":["
                + "{\"uuid\":\"U1\",\"wbs\":\"W1\",\"wbsdesc\":\"Tunnel\",\"lastrate\":\"10\",\"currate\":\"20\"},"
                + "{\"uuid\":\"U2\",\"wbs\":\"W2\",\"wbsdesc\":\"Station\",\"lastrate\":\"0\",\"currate\":\"5\"}]}]"));
        new ApproveAllHelper().startApprovalByType(home, "CHECKPROJECT", "Production value", "1");
        Activity list = Robolectric.buildActivity(Product_ApproveListActivity.class,
                AppTestSupport.waitForStart(Product_ApproveListActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.approve_lv_slv_ht);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        AppTestSupport.assertShown(rows.getChildAt(0));
        rows.getChildAt(0).findViewById(R.id.linear_wrapfour).performClick();

        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductApproveDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ProductApproveDetailActivity.class, intent).setup().get();
        RecyclerView lines = detail.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 2);
        assertEquals("D1", server.last("/app/poc/detail").params.get("docid"));
        AppTestSupport.assertShown(lines, lines.getChildAt(0), bar(detail).getChildAt(0), bar(detail).getChildAt(1));
    }

    @Test
    public void pmDispatchDetailListsItsStaffLines() {
        server.seed("/app/tdl/dispa/list", AppTestSupport.rows("[{\"reqid\":\"PM1\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"desc\":\"Dispatch to Metro\"}]"));
        server.seed("/app/tdl/dispa/detail", AppTestSupport.rows("[{\"reqid\":\"PM1\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"prjdesc\":\"Metro line\","
                + "\"detailedlist\":[{\"empname\":\"Zhao Yun\",\"entitydesc\":\"East\",\"position\":\"PM\"},"
                + "{\"empname\":\"Ma Chao\",\"entitydesc\":\"West\",\"position\":\"Deputy PM\"}],\"externaldetailedlist\":[]}]"));
        new ApproveAllHelper().startApprovalByType(home, "PMDISPATCH", "PM dispatch", "1");
        Activity list = Robolectric.buildActivity(PmApproveListActivity.class,
                AppTestSupport.waitForStart(PmApproveListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        AppTestSupport.assertShown(rows.getChildAt(0));
        rows.getChildAt(0).findViewById(R.id.rll_click).performClick();

        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PmDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(PmDetailActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> {
            RecyclerView lines = detail.findViewById(R.id.recyclerView);
            return lines != null && lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2;
        });
        assertEquals("PM1", server.last("/app/tdl/dispa/detail").params.get("reqid"));
        RecyclerView lines = detail.findViewById(R.id.recyclerView);
        AppTestSupport.assertShown(lines, lines.getChildAt(0), bar(detail).getChildAt(0), bar(detail).getChildAt(1));
    }

    private static ViewGroup bar(Activity screen) {
        return screen.findViewById(R.id.ll_bottombutton);
    }
}
