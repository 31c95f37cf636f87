/*
 * Approves purchase orders opened from the approval hub, with a local server that answers each
 * endpoint and records the requests the app sends. The first test makes the budget check answer
 * code "20" and approves the second of two orders. It then enters a comment in the dialog that
 * follows, checks the approval request that carries it, and turns the screen while the remaining
 * order's document is open. The second test rejects one order from its document screen with a
 * comment and approves the next, checking that no memo comes along. entry builds each document
 * answer, and hasButton lets a wait poll for bottom buttons that appear only after loading.
 */
package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.procurement.ProcurementApproveDocActivity;
import com.dorrafen.psa.activity.procurement.ProcurementApprovedActivity;
import com.dorrafen.psa.hr.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Approving purchase orders from the approval hub, through the budget check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcurementApproveTest {

    /**
     * A new server is made for each test in setUp and stopped in tearDown.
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
    public void anOverBudgetAnswerAsksForACommentAndApprovesWithoutTheBudgetCheck() throws Exception {
        JSONObject overBudget = new JSONObject();
        overBudget.put("code", "20");
        // answer sets the reply for every validbudget request, so the budget check made on
        // approval gets only this code field.
        server.answer("/app/tdl/validbudget", overBudget);

        // openFromHub receives the list path, its two rows, the hub type, the title, the expected
        // screen class and the list view id, and returns the list screen it opened.
        Activity screen = Steps.openFromHub(server, "/app/tdl/appealapps", "["
                + "{\"docid\":\"PO001\",\"tid\":\"T1\",\"empid\":\"E002\",\"docemp\":\"E002\",\"empname\":\"Li Lei\",\"date\":\"2026-12-01\","
                + "\"vendordesc\":\"Steel Co\",\"totalamt\":\"900\",\"desc\":\"Rebar\",\"type\":\"1\"},"
                + "{\"docid\":\"PO002\",\"tid\":\"T2\",\"empid\":\"E003\",\"docemp\":\"E003\",\"empname\":\"Han Mei\",\"date\":\"2026-12-02\","
                + "\"vendordesc\":\"Cement Co\",\"totalamt\":\"400\",\"desc\":\"Cement\",\"type\":\"1\"}]",
                "PURCHASE", "Purchase orders", ProcurementApprovedActivity.class, R.id.lv_importantcustomer);
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        // Row 1 is PO002 with tid T2. Its checkbox must be shown because the item click below
        // selects that row.
        View row = Steps.row(list, 1);
        AppTestSupport.assertShown(list, row, row.findViewById(R.id.cbCheckBox_attendance),
                Steps.bottomButton(screen, 5), Steps.bottomButton(screen, 6));

        // Only position 1 is clicked, so the budget check carries the tid list ["T2"] and the
        // approval later names only T2.
        list.performItemClick(row, 1, 1);
        Steps.bottomButton(screen, 5).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/tdl/validbudget") != null);
        assertEquals("[\"T2\"]", server.last("/app/tdl/validbudget").params.get("tid"));
        // A dialog counts only once it contains write_docdes, so an earlier dialog without the
        // comment field does not end the wait.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.write_docdes) != null);
        Steps.comment("Over budget, agreed");

        // One row left means T2 was taken out after approval. The request holds the comment as
        // memo, validbudget "0", and docids as a JSON array pairing the tid with the name in
        // message.
        AppTestSupport.waitFor(() -> Steps.count(list) == 1);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Over budget, agreed", approve.params.get("memo"));
        assertEquals("0", approve.params.get("validbudget"));
        assertEquals("[{\"tid\":\"T2\",\"message\":\"Han Mei\"}]", approve.params.get("docids"));

        // the order left, which has a payment plan, survives a turn of the screen
        server.answer("/app/tdl/appealentry", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"docid\":\"PO001\",\"docdesc\":\"Rebar\",\"docemp\":\"E002\","
                + "\"empname\":\"Li Lei\",\"type\":\"1\",\"date\":\"2026-12-01\",\"vendordesc\":\"Steel Co\",\"showflow\":\"0\","
                + "\"totalamt\":\"900\",\"vendorplan\":\"1\",\"tid\":\"T1\",\"details\":[{\"reqid\":\"L1\",\"resdesc\":\"Rebar\"}]}]}"));
        Steps.row(list, 0).findViewById(R.id.rll_user).performClick();
        ActivityController<ProcurementApproveDocActivity> doc = Robolectric.buildActivity(ProcurementApproveDocActivity.class,
                AppTestSupport.waitForStart(ProcurementApproveDocActivity.class)).setup();
        AppTestSupport.waitFor(() -> ((ViewPager) doc.get().findViewById(R.id.viewPager)).getAdapter() != null);
        // The ViewPager adapter is awaited both before and after recreate. Recreate builds a new
        // activity, which doc.get() then returns, and its pager has to be filled again.
        doc.recreate();
        AppTestSupport.waitFor(() -> ((ViewPager) doc.get().findViewById(R.id.viewPager)).getAdapter() != null);
    }

    @Test
    public void theCommentOfARejectedOrderIsNotSentWithTheNextOrdersApproval() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/appealapps", "["
                + "{\"docid\":\"PO001\",\"tid\":\"T1\",\"empid\":\"E002\",\"docemp\":\"E002\",\"empname\":\"Li Lei\",\"date\":\"2026-12-01\","
                + "\"vendordesc\":\"Steel Co\",\"totalamt\":\"900\",\"desc\":\"Rebar\",\"type\":\"1\"},"
                + "{\"docid\":\"PO002\",\"tid\":\"T2\",\"empid\":\"E003\",\"docemp\":\"E003\",\"empname\":\"Han Mei\",\"date\":\"2026-12-02\","
                + "\"vendordesc\":\"Cement Co\",\"totalamt\":\"400\",\"desc\":\"Cement\",\"type\":\"1\"}]",
                "PURCHASE", "Purchase orders", ProcurementApprovedActivity.class, R.id.lv_importantcustomer);
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        // appealentry is answered just before each document opens and replaced before the next
        // one, so each load gets the order the test means.
        server.answer("/app/tdl/appealentry", entry("PO001", "T1", "Rebar"));
        Steps.row(list, 0).findViewById(R.id.rll_user).performClick();
        Activity doc = Robolectric.buildActivity(ProcurementApproveDocActivity.class,
                AppTestSupport.waitForStart(ProcurementApproveDocActivity.class)).setup().get();

        // the first order is rejected with a comment
        AppTestSupport.waitFor(() -> hasButton(doc, 6));
        Steps.bottomButton(doc, 6).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.write_docdes) != null);
        Steps.comment("Wrong vendor");
        // Waiting for button 7 as well as the rejappeal request makes sure the screen has finished
        // the reject before button 7 is pressed.
        AppTestSupport.waitFor(() -> server.last("/app/tdl/rejappeal") != null && hasButton(doc, 7));
        assertEquals("Wrong vendor", server.last("/app/tdl/rejappeal").params.get("memo"));

        // the next order is opened and approved as it is: no comment goes with it
        server.answer("/app/tdl/appealentry", entry("PO002", "T2", "Cement"));
        // Button 7 loads PO002 from the swapped answer, and the test then waits for button 5
        // before approving.
        Steps.bottomButton(doc, 7).performClick();
        AppTestSupport.waitFor(() -> hasButton(doc, 5));
        Steps.bottomButton(doc, 5).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/tdl/appappeal") != null);
        assertEquals("PO002", server.last("/app/tdl/appappeal").params.get("reqid"));
        // The memo must be absent, not just empty, so the reject's "Wrong vendor" cannot ride
        // along with PO002.
        assertNull(server.last("/app/tdl/appappeal").params.get("memo"));
    }

    /**
     * Builds a one-document appealentry answer with vendorplan "0" and one detail line. docid, tid
     * and desc are joined into the JSON text as they are, so they must contain no quotes or the
     * parse fails.
     */
    private static JSONObject entry(String docid, String tid, String desc) {
        return JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"docid\":\"" + docid + "\",\"docdesc\":\"" + desc + "\",\"docemp\":\"E002\","
                + "\"empname\":\"Li Lei\",\"type\":\"1\",\"date\":\"2026-12-01\",\"vendordesc\":\"Steel Co\",\"showflow\":\"0\","
                + "\"totalamt\":\"900\",\"vendorplan\":\"0\",\"tid\":\"" + tid + "\",\"details\":[{\"reqid\":\"L1\",\"resdesc\":\"" + desc + "\"}]}]}");
    }

    /**
     * Turns the AssertionError that Steps.bottomButton throws for a missing button into false, so
     * waitFor can poll until the button exists.
     */
    private static boolean hasButton(Activity screen, int id) {
        try {
            Steps.bottomButton(screen, id);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }
}
