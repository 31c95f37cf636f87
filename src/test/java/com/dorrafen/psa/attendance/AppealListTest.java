/*
 * Checks the grievance list screen against seeded server rows. It logs in and seeds two
 * grievances, G1 with status 0 and G2 with status 1. It builds the list screen and waits for both
 * rows. It then submits G1 through the row's context menu and opens G2's detail with an item
 * click. Each step is proved by the request the server records or by the intent that gets started.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.appeal.AppealDetailActivity;
import com.dorrafen.psa.activity.appeal.AppealListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import server.StandInServer;

/** My grievances list (home tile "shensu"): a draft is submitted from its row's menu, a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppealListTest {

    /**
     * A new server is started before each test and stopped after it, so seeded rows and recorded
     * requests never carry over from one test to another.
     */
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
    public void grievancesListSubmitADraftAndOpenADetail() throws Exception {
        // Logging in first gives the session whose token the list request must carry, as the token
        // check below shows.
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/grievance/list", AppTestSupport.rows("["
                + "{\"grieid\":\"G1\",\"type\":\"TC\",\"desc\":\"Clock-in lost\",\"date\":\"2026-12-01\",\"status\":\"0\"},"
                + "{\"grieid\":\"G2\",\"type\":\"TC\",\"desc\":\"Wrong overtime\",\"date\":\"2026-12-02\",\"status\":\"1\"}]"));

        AppealListActivity screen = Robolectric.buildActivity(AppealListActivity.class,
                new Intent(home, AppealListActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Both counts must reach 2. The adapter fills from the seeded reply, but child views exist
        // only after layout, and getChildAt(0) below needs them.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("demo-token", server.last("/app/grievance/list").params.get("token"));
        View row = list.getChildAt(0);
        AppTestSupport.assertShown(list, row.findViewById(R.id.tv_desc), row.findViewById(R.id.tv_status),
                row.findViewById(R.id.tv_date));
        AppTestSupport.snap(screen.getWindow(), "123-grievances");

        list.showContextMenuForChild(row);
        // This menu item carries position 0 as its menu info, so the screen resolves the choice to
        // G1. Item id 0 is the entry that posts to /app/grievance/submit.
        screen.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        });
        AppTestSupport.waitFor(() -> server.last("/app/grievance/submit") != null);
        assertEquals("G1", server.last("/app/grievance/submit").params.get("grieid"));

        // Clicking position 1 targets G2, so the detail intent must carry grieid G2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = AppTestSupport.waitForStart(AppealDetailActivity.class);
        assertEquals("G2", detail.getStringExtra("grieid"));
    }
}
