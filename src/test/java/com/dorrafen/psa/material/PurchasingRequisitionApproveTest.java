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
import com.dorrafen.psa.activity.purchasingrequisition.PurchasingRequisitionListActivity;
import com.dorrafen.psa.hr.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 66: approving purchase requisitions from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchasingRequisitionApproveTest {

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
    public void approvingOneRequisitionPostsItsTidsAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/prreqdocnolist", AppTestSupport.rows("["
                + "{\"docid\":\"PR001\",\"tids\":\"T1\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"projdesc\":\"Bridge\",\"reqnetamt\":\"900\",\"reqdate\":\"2026-12-01\",\"note\":\"Rebar\"}" + ","
                + "{\"docid\":\"PR002\",\"tids\":\"T2\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"projdesc\":\"Tunnel\",\"reqnetamt\":\"400\",\"reqdate\":\"2026-12-02\",\"note\":\"Cement\"}" + "]"));

        new ApproveAllHelper().startApprovalByType(home, "PUREQ", "Purchase requisitions", "2");
        Intent intent = AppTestSupport.waitForStart(PurchasingRequisitionListActivity.class);
        Activity screen = Robolectric.buildActivity(PurchasingRequisitionListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_purchasingrequisition);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "PurchasingRequisitionApproveTest");
        View row = Steps.row(list, 1);
        AppTestSupport.assertShown(list, row, row.findViewById(R.id.CheckBox),
                Steps.bottomButton(screen, 5), Steps.bottomButton(screen, 6));

        list.performItemClick(row, 1, 1);
        Steps.bottomButton(screen, 5).performClick();
        Steps.comment("Agreed");

        AppTestSupport.waitFor(() -> Steps.count(list) == 1);
        StandInServer.Request approve = server.last("/app/tdl/apppr");
        assertEquals("Agreed", approve.params.get("memo"));
        assertEquals("[\"T2\"]", approve.params.get("tids"));
    }
}
