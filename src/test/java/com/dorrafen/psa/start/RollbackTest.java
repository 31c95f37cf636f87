/*
 * Tests two approval actions against a server started for each test. The first opens the custom
 * approval list for OAPURCHASE, selects its one document marked swrollback and presses reject.
 * RollBackListActivity then opens, where the second step and a memo are chosen, and the rejdocs
 * request must carry that step's node and approver. The second test starts CountersignListActivity
 * directly, as a detail screen would, picks the second person, adds a comment and checks the
 * countersign request. Bottom buttons are located by index through ApprovalHubTest.bottomButton.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.approveall.CountersignListActivity;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Rejecting a single document that can be rolled back sends it back to a chosen earlier step; a countersign goes to the chosen people. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RollbackTest {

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
    public void rejectOpensRollbackStepsAndPostsTheChosenStep() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        // swrollback 1 makes the document eligible for a rollback, and its busid matches the
        // oatype the screen is started with.
        server.seed("/app/tdl/customapps", AppTestSupport.rows("[{\"tid\":\"T1\",\"uuid\":\"U1\",\"busid\":\"OAPURCHASE\","
                + "\"swrollback\":\"1\",\"empname\":\"Ann\",\"docdesc\":\"Chairs\"}]"));
        server.seed("/app/comm/findrollbacklist", AppTestSupport.rows("[{\"nodename\":\"N1\",\"toapprover\":\"E5\","
                + "\"step\":\"1\",\"empname\":\"Eve\"},{\"nodename\":\"N2\",\"toapprover\":\"E6\",\"step\":\"2\","
                + "\"empname\":\"Fay\"}]"));
        Intent start = new Intent().putExtra("oatype", "OAPURCHASE").putExtra("titleDesc", "Office purchase");
        UserDefinedMainActivity screen = Robolectric.buildActivity(UserDefinedMainActivity.class, start).setup().get();
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        // Polls until the adapter holds the one seeded document before any row is touched.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

        // The row view is built from the adapter with a null convertView, and its check area is
        // clicked to select the document.
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_check).performClick();
        // Button index 6 is the reject, which for this document opens RollBackListActivity
        // carrying the document's uuid.
        ApprovalHubTest.bottomButton(screen, 6).performClick();
        Intent rollback = AppTestSupport.waitForStart(RollBackListActivity.class);
        // The uuid U1, not the task id T1, identifies the document to the rollback list.
        assertEquals("U1", rollback.getStringExtra("docid"));

        Activity steps = Robolectric.buildActivity(RollBackListActivity.class, rollback).setup().get();
        RecyclerView nodes = steps.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> nodes.getAdapter().getItemCount() == 2);
        assertEquals("U1", server.last("/app/comm/findrollbacklist").params.get("docid"));
        // Item 1 is the second step, node N2 with approver E6, which the rejdocs assertions
        // expect.
        View row = Screens.shownItem(nodes, 1);
        AppTestSupport.assertShown(nodes, row.findViewById(R.id.tv_empname), steps.findViewById(R.id.et_memo),
                ApprovalHubTest.bottomButton(steps, 17));
        row.performClick();
        Screens.snap(steps, "21-roll-back");
        ((EditText) steps.findViewById(R.id.et_memo)).setText("Wrong supplier");
        ApprovalHubTest.bottomButton(steps, 17).performClick();

        // The step screen finishes once the reject has been handled, so the recorded request is
        // read only after that.
        AppTestSupport.waitFor(steps::isFinishing);
        StandInServer.Request sent = server.last("/app/tdl/rejdocs");
        // tids is a bracketed list of task ids without quotes, unlike the quoted JSON endorsers in
        // the countersign test.
        assertEquals("[T1]", sent.params.get("tids"));
        assertEquals("N2", sent.params.get("nodename"));
        assertEquals("E6", sent.params.get("toapprover"));
        assertEquals("OAPURCHASE", sent.params.get("busid"));
        assertEquals("Wrong supplier", sent.params.get("memo"));
    }

    @Test
    public void countersignPostsTheChosenEndorsersWithTheComment() throws Exception {
        Activity home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/countersignlist", AppTestSupport.rows("[{\"empid\":\"E7\",\"empname\":\"Carl\"},"
                + "{\"empid\":\"E8\",\"empname\":\"Dina\"}]"));

        // as a detail screen's countersign button does
        CountersignListActivity.start(home, "E001", "R9", "G1", RollBackListActivity.BUSID_PRJDSIGN);
        // start receives the employee id, the document id R9, G1 and the project-sign busid, and
        // R9 must reach the countersignlist request as docid.
        Activity screen = Robolectric.buildActivity(CountersignListActivity.class,
                AppTestSupport.waitForStart(CountersignListActivity.class)).setup().get();
        RecyclerView people = screen.findViewById(R.id.recyclerView);
        // Polls until both seeded people are listed before one is picked.
        AppTestSupport.waitFor(() -> people.getAdapter().getItemCount() == 2);
        assertEquals("R9", server.last("/app/tdl/countersignlist").params.get("docid"));

        View dina = Screens.shownItem(people, 1);
        EditText memo = screen.findViewById(R.id.et_memo);
        AppTestSupport.assertShown(people, dina.findViewById(R.id.tv_empname), memo, screen.findViewById(R.id.et_search),
                ApprovalHubTest.bottomButton(screen, 17));
        dina.performClick();
        memo.setText("Please check the figures");
        Screens.snap(screen, "21-countersign");
        ApprovalHubTest.bottomButton(screen, 17).performClick();

        AppTestSupport.waitFor(screen::isFinishing);
        StandInServer.Request sent = server.last("/app/tdl/countersign");
        // Only the clicked second person, E8, is sent, as a quoted JSON array.
        assertEquals("[\"E8\"]", sent.params.get("endorsers"));
        assertEquals("R9", sent.params.get("docid"));
        assertEquals("Please check the figures", sent.params.get("memo"));
    }
}
