/*
 * Approves the second of two new-hire rows from the hub list, then approves the remaining row from
 * its detail screen. The list answer is replaced after the screen opens, so later reloads return
 * one row out of a total of two. The test counts list requests to know when the detail approval
 * has caused another load, and it checks the offset that load asks for.
 */
package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.empregisterapps.activity.EmpregisterDetailActivity;
import com.dorrafen.psa.activity.empregisterapps.activity.EmpregisterMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving new-hire registrations from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmpregisterApproveTest {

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
    public void approvingOneNewHirePostsItsTidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/empregisterapps", "["
                + "{\"reqid\":\"RG001\",\"tid\":\"T1\",\"name\":\"Li Lei\",\"hireddate\":\"2026-12-01\"},"
                + "{\"reqid\":\"RG002\",\"tid\":\"T2\",\"name\":\"Han Mei\",\"hireddate\":\"2026-12-02\"}]",
                "ADDEMP", "New hires", EmpregisterMainActivity.class, R.id.approve_lv_slv_ht);
        // the list that follows holds one row of two
        server.answer("/app/tdl/empregisterapps", JSON.parseObject("{\"code\":\"2\",\"total\":2,\"datas\":"
                + "[{\"reqid\":\"RG001\",\"tid\":\"T1\",\"name\":\"Li Lei\",\"hireddate\":\"2026-12-01\"}]}"));
        // Row 1 (tid T2) is approved with action 5. The expected docids entry holds its tid and
        // the row's name as message.
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.approve_lv_slv_ht),
                "/app/tdl/empregisterapps", 1, 5, "Fine");
        assertEquals("Fine", approve.params.get("memo"));
        assertEquals("[{\"tid\":\"T2\",\"message\":\"Han Mei\"}]", approve.params.get("docids"));

        // the row held, approved from its detail, brings on the next page of new hires
        server.seed("/app/tdl/empregisterdetail", AppTestSupport.rows("[{\"reqid\":\"RG001\",\"tid\":\"T1\",\"name\":\"Li Lei\"}]"));
        // Only row 0 remains after the reload, and its linear_top view opens the detail seeded
        // above.
        Steps.row(screen.findViewById(R.id.approve_lv_slv_ht), 0).findViewById(R.id.linear_top).performClick();
        Activity detail = Robolectric.buildActivity(EmpregisterDetailActivity.class,
                AppTestSupport.waitForStart(EmpregisterDetailActivity.class)).setup().get();
        // The detail adds its bottom buttons once it loads, so the wait makes sure button 5 exists
        // before it is tapped.
        AppTestSupport.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.ll_bottombutton)).getChildCount() > 0);
        Steps.bottomButton(detail, 5).performClick();
        Steps.comment("Fine");
        // Three list requests are expected: the first load, the reload after the list approval,
        // and the one after the detail approval.
        AppTestSupport.waitFor(() -> Steps.requests(server, "/app/tdl/empregisterapps") == 3);
        // The load that follows the detail approval asks from offset 0.
        assertEquals("0", server.last("/app/tdl/empregisterapps").params.get("start"));
    }
}
