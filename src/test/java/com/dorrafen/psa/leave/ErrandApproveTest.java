package com.dorrafen.psa.leave;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.outerattendance.ApproveOuterAttendanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 33: approve out-of-office requests from the approval hub's ERRANDS list. */
@RunWith(RobolectricTestRunner.class)
public class ErrandApproveTest {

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
    public void approveSelectedErrandPostsItsTidAndDropsTheRow() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/owapps", AppTestSupport.rows("["
                + "{\"reqid\":\"OW1\",\"tid\":\"T1\",\"reason\":\"client visit\",\"empname\":\"Ann Lee\","
                + "\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-01\",\"dtaken\":\"1\",\"readflag\":\"1\"},"
                + "{\"reqid\":\"OW2\",\"tid\":\"T2\",\"reason\":\"site survey\",\"empname\":\"Bob Ho\","
                + "\"bdate\":\"2026-12-02\",\"edate\":\"2026-12-02\",\"dtaken\":\"1\",\"readflag\":\"1\"}]"));

        ApproveOuterAttendanceActivity screen = Robolectric.buildActivity(ApproveOuterAttendanceActivity.class,
                new Intent(home, ApproveOuterAttendanceActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        ApprovalSteps.waitForRows(list, 2);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ApprovalSteps.approveSelected(screen);

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        String docids = server.last("/app/tdl/appdocs").params.get("docids");
        assertTrue(docids, docids.contains("\"tid\":\"T2\"") && !docids.contains("T1"));
        AppTestSupport.waitFor(() -> ApprovalSteps.requestCount(server, "/app/tdl/owapps") == 2
                && list.getAdapter().getCount() == 1);
    }
}
