package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.goodsallocation.GoodsAllocationApprovedActivity;
import com.dorrafen.psa.hr.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 64: approving goods allocations from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsAllocationApproveTest {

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
    public void approvingOneAllocationPostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/iaapps", AppTestSupport.rows("["
                + "{\"reqid\":\"IA001\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"desc\":\"Cable to site A\",\"catedesc\":\"Electric\",\"date\":\"2026-12-01\"}" + ","
                + "{\"reqid\":\"IA002\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"desc\":\"Pipe to site B\",\"catedesc\":\"Plumbing\",\"date\":\"2026-12-02\"}" + "]"));

        new ApproveAllHelper().startApprovalByType(home, "EQUASSIGNAPP", "Goods allocation", "2");
        Intent intent = AppTestSupport.waitForStart(GoodsAllocationApprovedActivity.class);
        Activity screen = Robolectric.buildActivity(GoodsAllocationApprovedActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_goodsallocation);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "GoodsAllocationApproveTest");
        View row = Steps.row(list, 1);
        AppTestSupport.assertShown(list, row, row.findViewById(R.id.cbCheckBox_attendance),
                Steps.bottomButton(screen, 5), Steps.bottomButton(screen, 6));

        list.performItemClick(row, 1, 1);
        Steps.bottomButton(screen, 5).performClick();
        Steps.comment("Agreed");

        AppTestSupport.waitFor(() -> Steps.count(list) == 1);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Agreed", approve.params.get("memo"));
        assertEquals("[{\"tid\":\"T2\",\"message\":\"Han Mei\"}]", approve.params.get("docids"));
    }
}
