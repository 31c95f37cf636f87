package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

import server.StandInServer;

/** Job 123: my grievances list, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class AppealListTest {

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
    public void grievancesListAndOpenTheirDetail() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/grievance/list", AppTestSupport.rows("["
                + "{\"grieid\":\"G1\",\"type\":\"TC\",\"desc\":\"Clock-in lost\",\"date\":\"2026-12-01\",\"status\":\"O\"},"
                + "{\"grieid\":\"G2\",\"type\":\"TC\",\"desc\":\"Wrong overtime\",\"date\":\"2026-12-02\",\"status\":\"A\"}]"));

        AppealListActivity screen = Robolectric.buildActivity(AppealListActivity.class,
                new Intent(home, AppealListActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("demo-token", server.last("/app/grievance/list").params.get("token"));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = AppTestSupport.waitForStart(AppealDetailActivity.class);
        assertEquals("G2", detail.getStringExtra("grieid"));
    }
}
