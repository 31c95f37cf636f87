package com.dorrafen.psa.leave;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.apply_overtime.OverTime_applyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 31: approve overtime from the approval hub's OTAPP list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OvertimeApproveTest {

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
    public void approveSelectedOvertimePostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/otapps", AppTestSupport.rows("["
                + "{\"docid\":\"OT1\",\"reqid\":\"R1\",\"tid\":\"T1\",\"notes\":\"release\",\"empname\":\"Ann Lee\","
                + "\"date\":\"2026-12-01\",\"hours\":\"3\",\"detailcount\":\"1\",\"readflag\":\"1\"},"
                + "{\"docid\":\"OT2\",\"reqid\":\"R2\",\"tid\":\"T2\",\"notes\":\"audit\",\"empname\":\"Bob Ho\","
                + "\"date\":\"2026-12-02\",\"hours\":\"2\",\"detailcount\":\"1\",\"readflag\":\"1\"}]"));

        OverTime_applyActivity screen = Robolectric.buildActivity(OverTime_applyActivity.class,
                new Intent(home, OverTime_applyActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        ApprovalSteps.waitForRows(list, 2);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ApprovalSteps.snap(screen, "31-overtime-approve");
        ApprovalSteps.approveSelected(screen);

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        String docids = server.last("/app/tdl/appdocs").params.get("docids");
        assertTrue(docids, docids.contains("\"tid\":\"T2\"") && !docids.contains("T1"));
        AppTestSupport.waitFor(() -> ApprovalSteps.requestCount(server, "/app/tdl/otapps") == 2
                && list.getAdapter().getCount() == 1);
    }
}
