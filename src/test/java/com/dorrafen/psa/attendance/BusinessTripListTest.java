package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.erout.activity.EroutMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import server.StandInServer;

/** Job 34: the business-trip list; a draft is submitted from its row's long-press menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessTripListTest {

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
    public void submittingADraftFromItsRowPostsItsReqid() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/erout/list", AppTestSupport.rows("["
                + "{\"reqid\":\"ER001\",\"status\":\"0\",\"notes\":\"Client visit Shanghai\",\"reqdate\":\"2026-12-01\",\"type\":\"1\"},"
                + "{\"reqid\":\"ER002\",\"status\":\"1\",\"notes\":\"Trade fair Beijing\",\"reqdate\":\"2026-12-02\",\"type\":\"1\"}]"));

        // the home tile "erout"
        EroutMainActivity screen = Robolectric.buildActivity(EroutMainActivity.class,
                new Intent(home, EroutMainActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(0);
        AppTestSupport.assertShown(list, row, row.findViewById(R.id.tv_notes), row.findViewById(R.id.tv_status));
        com.dorrafen.psa.leave.ApprovalSteps.snap(screen, "34-business-trips");

        list.showContextMenuForChild(row);
        screen.onContextItemSelected(new RoboMenuItem(5));
        AppTestSupport.waitFor(() -> server.last("/app/erout/submit") != null);
        assertEquals("ER001", server.last("/app/erout/submit").params.get("reqid"));
        assertEquals("", server.last("/app/erout/submit").params.get("nextapp"));
    }
}
