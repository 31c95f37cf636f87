package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_Activity;
import com.dorrafen.psa.leave.ApprovalSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import server.StandInServer;

/** Job 32: my out-of-office requests, submitting a draft from its long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class ErrandApplyTest {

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
    public void draftSubmitsFromItsMenu() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/ow/list", AppTestSupport.rows("["
                + "{\"reqid\":\"OW1\",\"desc\":\"client visit\",\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-01\","
                + "\"dtaken\":\"1\",\"status\":\"O\"},"
                + "{\"reqid\":\"OW2\",\"desc\":\"site survey\",\"bdate\":\"2026-12-02\",\"edate\":\"2026-12-02\","
                + "\"dtaken\":\"1\",\"status\":\"O\"}]"));

        Apply_Errand_Activity screen = Robolectric.buildActivity(Apply_Errand_Activity.class,
                new Intent(home, Apply_Errand_Activity.class)).setup().get();
        ListView list = screen.findViewById(R.id.apply_lv);
        ApprovalSteps.waitForRows(list, 2);
        assertEquals("E001", server.last("/app/ow/list").params.get("docemp"));
        AppTestSupport.assertShown(screen.findViewById(R.id.et_search), screen.findViewById(R.id.fam_menu));

        // the long-press menu's submit entry (item 0) on the second row
        ContextMenu.ContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(
                list.getAdapter().getView(1, null, list), 1, 1);
        screen.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return row;
            }
        });

        AppTestSupport.waitFor(() -> server.last("/app/ow/submit") != null);
        assertEquals("OW2", server.last("/app/ow/submit").params.get("reqid"));
        assertEquals("E001", server.last("/app/ow/submit").params.get("docemp"));
    }
}
