/*
 * Drives the overtime approval list in Robolectric against a server started fresh for each test.
 * The hub list is seeded with two overtime rows, the second is selected and approved, and the
 * posted payload must carry only that row's tid. The remaining row is then tapped to open its
 * document, whose finddoc reply is set just before the tap. On the detail screen the test checks
 * that the first line and first bottom button are shown and that the label sits beside the name,
 * then saves a screenshot.
 */
package com.dorrafen.psa.leave;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.apply_overtime.OverTimeApproveList_Activity;
import com.dorrafen.psa.activity.apply_overtime.OverTime_applyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approve overtime from the approval hub's OTAPP list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OvertimeApproveTest {

    /**
     * Recreated in setUp and stopped in tearDown, so seeds, answers and recorded requests never
     * carry over between tests.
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
    public void approveSelectedOvertimePostsItsTidAndDropsTheRow() throws Exception {
        OverTime_applyActivity screen = Steps.openFromHub(server, "/app/tdl/otapps", "["
                + "{\"docid\":\"OT1\",\"reqid\":\"R1\",\"tid\":\"T1\",\"notes\":\"release\",\"empname\":\"Ann Lee\","
                + "\"date\":\"2026-12-01\",\"hours\":\"3\",\"detailcount\":\"1\",\"readflag\":\"1\"},"
                + "{\"docid\":\"OT2\",\"reqid\":\"R2\",\"tid\":\"T2\",\"notes\":\"audit\",\"empname\":\"Bob Ho\","
                + "\"date\":\"2026-12-02\",\"hours\":\"2\",\"detailcount\":\"1\",\"readflag\":\"1\"}]",
                "OTAPP", "Overtime", OverTime_applyActivity.class, R.id.approve_lv_slv_ht);
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        ApprovalSteps.waitForRows(list, 2);

        // Position and id 1 select the second seeded row, the one with tid T2; the view passed in
        // is built straight from the adapter.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
                String docids = ApprovalSteps.approve(server, screen, list, "/app/tdl/otapps");
        // docids doubles as the failure message; it must name T2 and must not mention T1 at all,
        // so a payload that approved both rows fails.
        assertTrue(docids, docids.contains("\"tid\":\"T2\"") && !docids.contains("T1"));

        // the row left opens its document: each label beside its value, its lines, approve / reject last
        server.answer("/app/ot/finddoc", JSON.parseObject("{\"code\":\"2\",\"status\":\"1\",\"reqdate\":\"2026-12-01\","
                + "\"empname\":\"Ann Lee\",\"desc\":\"Release weekend\",\"tid\":\"T1\",\"showtransfer\":\"0\",\"showflow\":\"0\","
                + "\"attach\":[],\"datas\":[{\"reqid\":\"1\",\"desc\":\"Deploy\",\"date\":\"2026-12-05\",\"hours\":\"3\"}]}"));
        // With the approved row gone, child 0 is the first seeded row, which is why the finddoc
        // reply set above carries tid T1.
        list.getChildAt(0).findViewById(R.id.linear_wrapfour).performClick();
        Activity detail = Robolectric.buildActivity(OverTimeApproveList_Activity.class,
                AppTestSupport.waitForStart(OverTimeApproveList_Activity.class)).setup().get();
        TextView label = detail.findViewById(R.id.o_approve_emp);
        TextView name = detail.findViewById(R.id.tv_empname);
        ListView lines = detail.findViewById(R.id.lv_documentdetails);
        // Waits for both the loaded name and an adapter on the lines list, because the assertions
        // below read a child of that list.
        AppTestSupport.waitFor(() -> "Ann Lee".equals(name.getText().toString()) && lines.getAdapter() != null);
        ViewGroup buttons = detail.findViewById(R.id.ll_bottombutton);
        AppTestSupport.assertShown(lines.getChildAt(0), buttons.getChildAt(0));
        AppTestSupport.assertBeside(label, name);
        ApprovalSteps.snap(detail, "31-overtime-document");
    }
}
