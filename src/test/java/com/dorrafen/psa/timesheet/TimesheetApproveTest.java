/*
 * Approves timesheets from two screens, by document and by employee, and also rejects one sheet
 * before approving the next. Every approval first sends a budget check to validbudget and only
 * then sends the approve request, so the tests wait for the approve request and then read both.
 * setUp gives the budget check a default code-20 answer, which the first two tests rely on. The
 * third test replaces that answer before building its screen. approveAndConfirm is shared by the
 * first two tests: it taps Approve and confirms the comment dialog that the code-20 answer brings
 * up.
 */
package com.dorrafen.psa.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.timesheet.ApproveTsActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetEmpApproveActivity;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.leave.ApprovalSteps;
import com.dorrafen.psa.model.ApproverInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Timesheets approved from the approval hub, through the budget check the server answers first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimesheetApproveTest {

    /**
     * A new server per test, so each test's seeds and answers start from setUp's defaults.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the default answer can be registered.
        server = AppTestSupport.startServer();
        // the budget is over its balance (code 20): the approver confirms with a comment and approval goes on
        server.answer("/app/tdl/validbudget", JSON.parseObject("{\"code\":\"20\"}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void approvedSheetGoesOnPastTheBudgetCheck() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Two sheets, T1 and T2, are seeded so the test can check that only the selected one is
        // sent.
        server.seed("/app/tdl/tsdocs", AppTestSupport.rows("["
                + "{\"tid\":\"T1\",\"docid\":\"D1\",\"docemp\":\"E21\",\"empname\":\"Ann Lee\",\"bdate\":\"2026-12-07\",\"edate\":\"2026-12-13\","
                + "\"hours\":\"40\",\"docdesc\":\"week 50\",\"readflag\":\"1\"},"
                + "{\"tid\":\"T2\",\"docid\":\"D2\",\"docemp\":\"E22\",\"empname\":\"Bob Ho\",\"bdate\":\"2026-12-07\",\"edate\":\"2026-12-13\","
                + "\"hours\":\"38\",\"docdesc\":\"week 50\",\"readflag\":\"1\"}]"));

        ApproveTsActivity screen = Robolectric.buildActivity(ApproveTsActivity.class,
                new Intent(home, ApproveTsActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        // Waits until the ListView holds two row views.
        ApprovalSteps.waitForRows(list, 2);
        TextView employee = list.getChildAt(0).findViewById(R.id.tv_empname);
        AppTestSupport.assertShown(employee);
        assertEquals("Ann Lee", employee.getText().toString());
        // Selects the first row, T1, at position 0, before Approve is tapped.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ApprovalSteps.snap(screen, "45-timesheet-approve");
        approveAndConfirm(screen);

        // appdocs is sent after the budget check, so once it appears both requests can be read.
        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        // The budget check sends its tid as a JSON array; its first entry is T1.
        assertEquals("T1", JSON.parseArray(server.last("/app/tdl/validbudget").params.get("tid")).getString(0));
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        // The approval carries validbudget "0" after the confirmation.
        assertEquals("0", approve.params.get("validbudget"));
        // The docids string doubles as the failure message, so a failing run shows what was
        // actually sent.
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("T1")
                && !approve.params.get("docids").contains("T2"));
    }

    @Test
    public void employeeDetailApprovedByEmployeePastTheBudgetCheck() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Seeded per employee; the per-document list is not used on this screen.
        server.seed("/app/tdl/tsdocstoemp", AppTestSupport.rows("["
                + "{\"empid\":\"E21\",\"empname\":\"Ann Lee\",\"perioddesc\":\"2026-12\",\"actualworktime\":\"160\",\"readflag\":\"1\"},"
                + "{\"empid\":\"E22\",\"empname\":\"Bob Ho\",\"perioddesc\":\"2026-12\",\"actualworktime\":\"152\",\"readflag\":\"1\"}]"));

        TimeSheetEmpApproveActivity screen = Robolectric.buildActivity(TimeSheetEmpApproveActivity.class,
                new Intent(home, TimeSheetEmpApproveActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Both counts are needed so that the second row's checkbox exists to click.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The second row belongs to E22, the only employee this test approves.
        CheckBox pick = list.getChildAt(1).findViewById(R.id.cb_select);
        AppTestSupport.assertShown(list, pick, list.getChildAt(1).findViewById(R.id.tv_empname));
        pick.performClick();
        approveAndConfirm(screen);

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdetaildocs") != null);
        StandInServer.Request check = server.last("/app/tdl/validbudget");
        // The employee screen sends its budget check with type "emp" and the selected ids under
        // emp.
        assertEquals("emp", check.params.get("type"));
        assertTrue(check.params.get("emp"), check.params.get("emp").contains("E22"));
        StandInServer.Request approve = server.last("/app/tdl/appdetaildocs");
        assertEquals("0", approve.params.get("validbudget"));
        // E22 must be sent and E21 must not, because only one row was ticked.
        assertTrue(approve.params.get("empids"), approve.params.get("empids").contains("E22")
                && !approve.params.get("empids").contains("E21"));
    }

    @Test
    public void rejectCommentIsNotSentWithTheNextApproval() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/tsdocs", AppTestSupport.rows("["
                + "{\"tid\":\"T1\",\"docid\":\"D1\",\"docemp\":\"E21\",\"empname\":\"Ann Lee\",\"bdate\":\"2026-12-07\",\"edate\":\"2026-12-13\","
                + "\"hours\":\"40\",\"docdesc\":\"week 50\",\"readflag\":\"1\"},"
                + "{\"tid\":\"T2\",\"docid\":\"D2\",\"docemp\":\"E22\",\"empname\":\"Bob Ho\",\"bdate\":\"2026-12-07\",\"edate\":\"2026-12-13\","
                + "\"hours\":\"38\",\"docdesc\":\"week 50\",\"readflag\":\"1\"}]"));
        // the budget check passes and names the next approver to pick
        server.answer("/app/tdl/validbudget", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"docid\":\"T2\","
                + "\"appgroups\":[{\"approver\":\"E30\",\"name\":\"Carl Wu\"}]}]}"));

        // Built after the override above, so this screen's budget check gets code "2" instead of
        // setUp's code "20".
        ApproveTsActivity screen = Robolectric.buildActivity(ApproveTsActivity.class,
                new Intent(home, ApproveTsActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        ApprovalSteps.waitForRows(list, 2);
        // Ann Lee's sheet is rejected with a comment
        list.performItemClick(list.getChildAt(0), 0, 0);
        LinearLayout buttons = screen.findViewById(R.id.ll_bottombutton);
        // The second bottom button opens the reject comment dialog.
        buttons.getChildAt(1).performClick();
        // The test waits until the OK button is findable, which shows that the dialog's content is
        // in place.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_docdescOk) != null);
        // The text entered here must reach the reject request as its memo.
        Steps.comment("Too many hours");
        AppTestSupport.waitFor(() -> server.last("/app/tdl/rejtsdocs") != null);
        assertEquals("Too many hours", server.last("/app/tdl/rejtsdocs").params.get("memo"));

        // then Bob Ho's sheet is approved, to the next approver picked
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        // Without the pause, the approve tap could land within the same second as the reject tap
        // and be ignored.
        Thread.sleep(1100); // the bar takes one tap a second
        // The remaining sheet is now at position 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        buttons.getChildAt(0).performClick();
        // A one-element array lets the polling lambda store the intent it finds, since captured
        // locals must be effectively final.
        Intent[] picker = new Intent[1];
        AppTestSupport.waitFor(() -> {
            ShadowActivity.IntentForResult started;
            // Drains every queued for-result start and keeps only the approver picker's intent,
            // skipping any others.
            while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
                if (SelectApproverActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                    picker[0] = started.intent;
                }
            }
            return picker[0] != null;
        });
        // E30 is the approver that the budget check's appgroups offered.
        ApproverInfo next = new ApproverInfo();
        next.setApprover("E30");
        // Delivers the picked approver as an OK result, as if the picker had returned.
        shadowOf(screen).receiveResult(picker[0], Activity.RESULT_OK, new Intent().putExtra("approverInfo", next));

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("E30", approve.params.get("nextapp"));
        // The memo is empty, which shows that the reject comment was cleared and not reused.
        assertEquals("", approve.params.get("memo"));
    }

    /** Taps Approve, waits for the budget warning's comment dialog and confirms it. */
    private static void approveAndConfirm(android.app.Activity screen) {
        LinearLayout buttons = screen.findViewById(R.id.ll_bottombutton);
        // Both Approve and Reject must be on screen before Approve is tapped.
        AppTestSupport.assertShown(buttons.getChildAt(0), buttons.getChildAt(1));
        buttons.getChildAt(0).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_docdescOk) != null);
        Dialog comment = ShadowDialog.getLatestDialog();
        // The dialog is confirmed without any text entered in this helper.
        comment.findViewById(R.id.btn_docdescOk).performClick();
    }
}
