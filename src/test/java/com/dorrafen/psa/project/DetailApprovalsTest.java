/*
 * Approves and rejects requests from the approval hub's per-type lists, each of which opens a
 * detail screen with a bottom button bar. Every test seeds a StandInServer with list and detail
 * rows, starts a type's list through ApproveAllHelper from the logged-in home screen, and builds
 * each next screen from the intent the previous one started. `start` records each screen's
 * controller in `screens`, and `leave` destroys them all, so screens left over from one walk do
 * not react to list events in the next. `walk` runs the common path from list row to the request
 * the detail's button sends and returns that request for the caller to check.
 */
package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.projfinishapps.activity.ProjFinishDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * These hub lists have no approve bar; a row opens its detail, whose first button approves
 * (project change, budget change) or publishes (independent expense, after its OK/Cancel question) the request
 * and whose second button rejects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailApprovalsTest {

    /**
     * A JSON fragment with no braces, appended after reqid and tid, so every seeded list and
     * detail row carries the same employee, project and title fields, with readflag 0 and showflow
     * 1.
     */
    private static final String ROW = "\"empid\":\"E002\",\"empname\":\"Li Lei\",\"desc\":\"Metro line\",\"projdesc\":\"Metro line\","
            + "\"notes\":\"urgent\",\"title\":\"Section expense\",\"reqdate\":\"2026-12-01\",\"readflag\":\"0\",\"showflow\":\"1\"";

    private StandInServer server;
    /**
     * Logged in before each test; every list is started from this screen.
     */
    private MainActivity1 home;
    /**
     * Filled by `start` and emptied by `leave`; it holds every screen opened since the last
     * `leave`.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        home = AppTestSupport.logIn("demo", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRowOpensItsDetailWhoseFirstButtonApprovesIt() throws Exception {
        // Button 0 approves; tapId 0 means the row itself is tapped, while the independent expense
        // list needs its row's linear_top tapped.
        assertEquals("/app/tdl/appprojchange", walk("PRJREQCHANGE", "/app/tdl/projchangeapps", R.id.lv_importantcustomer, "/app/tdl/projchangedetail", "C", 0, 0, null, R.id.tvprojectchangename).path);
        assertEquals("/app/tdl/appbudget", walk("PMBUDGETCHANGE", "/app/tdl/budgetapps", R.id.listView, "/app/tdl/budgetdetail", "B", 0, 0, null, R.id.tv_projdesc).path);
        // For independent expenses the first button publishes, after an OK/Cancel question rather
        // than a comment box.
        assertEquals("/app/tdl/appindep", walk("PROJECTSEC", "/app/tdl/indepapps", R.id.approve_lv_slv_ht, "/app/tdl/indepdetail", "I", R.id.linear_top, 0, null, R.id.tv_projdesc).path);
    }

    /** The second button rejects: project and budget changes with the reason typed in the comment box, independent expenses after OK. */
    @Test
    public void theDetailsSecondButtonRejectsIt() throws Exception {
        StandInServer.Request change = walk("PRJREQCHANGE", "/app/tdl/projchangeapps", R.id.lv_importantcustomer, "/app/tdl/projchangedetail", "C", 0, 1, "Scope unclear", R.id.tvprojectchangename);
        assertEquals("/app/tdl/rejprojchange", change.path);
        // The rejected ids are sent as a JSON array string under reqids, with the typed reason as
        // memo.
        assertEquals("[\"C1\"]", change.params.get("reqids"));
        assertEquals("Scope unclear", change.params.get("memo"));
        StandInServer.Request budget = walk("PMBUDGETCHANGE", "/app/tdl/budgetapps", R.id.listView, "/app/tdl/budgetdetail", "B", 0, 1, "Too high", R.id.tv_projdesc);
        assertEquals("/app/tdl/rejbudget", budget.path);
        assertEquals("[\"B1\"]", budget.params.get("reqids"));
        assertEquals("Too high", budget.params.get("memo"));
        // No reason is given, so `walk` only confirms the OK/Cancel question; the attachment area
        // must show as well as the project field.
        StandInServer.Request indep = walk("PROJECTSEC", "/app/tdl/indepapps", R.id.approve_lv_slv_ht, "/app/tdl/indepdetail", "I", R.id.linear_top, 1, null, R.id.tv_projdesc, R.id.moreAttachLayoutUtils);
        assertEquals("/app/tdl/rejindep", indep.path);
        // The independent reject carries empid E001, not the row's E002.
        assertEquals("E001", indep.params.get("empid"));
    }

    /** An attachment removed on an independent expense's detail is named (photoid) in its reject. */
    @Test
    public void anAttachmentRemovedOnTheDetailIsNamedInTheReject() throws Exception {
        // One row only, with its detail holding a single attachment, A1.
        server.seed("/app/tdl/indepapps", AppTestSupport.rows("[{\"reqid\":\"I1\",\"tid\":\"TI1\"," + ROW + "}]"));
        server.seed("/app/tdl/indepdetail", AppTestSupport.rows("[{\"reqid\":\"I1\",\"tid\":\"TI1\",\"indepstatus\":\"0\","
                + "\"attach\":[{\"attachid\":\"A1\",\"attachname\":\"quote.pdf\",\"attachsize\":\"12KB\"}]," + ROW + "}]"));
        new ApproveAllHelper().startApprovalByType(home, "PROJECTSEC", "PROJECTSEC", "2");
        Activity list = start(shadowOf(home).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.approve_lv_slv_ht);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getChildAt(0).findViewById(R.id.linear_top).performClick();
        Activity detail = start(shadowOf(list).getNextStartedActivity());
        ViewGroup bar = detail.findViewById(R.id.ll_bottombutton);
        RecyclerView attach = detail.findViewById(R.id.moreAttachLayoutUtils).findViewById(R.id.recyclerView);
        // Three children are expected in the attachment list: a header row, quote.pdf and the add
        // entry.
        AppTestSupport.waitFor(() -> bar.getChildCount() >= 2 && attach.getChildCount() == 3); // header, quote.pdf, add
        // The delete control sits on the second child, the attachment row itself.
        View delete = attach.getChildAt(1).findViewById(R.id.ll_delete);
        AppTestSupport.assertShown(delete);
        delete.performClick();
        // The first confirm answers the delete question, the second the reject question.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        bar.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/tdl/rejindep") != null);
        // The removed attachment's id goes out in the reject as a JSON array under photoid.
        assertEquals("[\"A1\"]", server.last("/app/tdl/rejindep").params.get("photoid"));
        leave();
    }

    /** A change the server lets roll back (swrollback in its detail row) is rejected back to a step picked in the rollback list. */
    @Test
    public void aRollbackChangesRejectSendsItBackToThePickedStep() throws Exception {
        // Two rows, so the list count of two can be awaited.
        server.seed("/app/tdl/projchangeapps", AppTestSupport.rows("[{\"reqid\":\"C1\"," + ROW + "},{\"reqid\":\"C2\"," + ROW + "}]"));
        // swrollback 1 in the detail row allows this change to be rolled back.
        server.seed("/app/tdl/projchangedetail", AppTestSupport.rows("[{\"reqid\":\"C1\",\"tid\":\"TC1\",\"swrollback\":\"1\",\"attach\":[]," + ROW + "}]"));
        // Two steps to choose from; picking the second must send N2 and its approver E6.
        server.seed("/app/comm/findrollbacklist", AppTestSupport.rows("[{\"nodename\":\"N1\",\"toapprover\":\"E5\",\"empname\":\"Eve\"},"
                + "{\"nodename\":\"N2\",\"toapprover\":\"E6\",\"empname\":\"Fay\"}]"));
        new ApproveAllHelper().startApprovalByType(home, "PRJREQCHANGE", "PRJREQCHANGE", "2");
        Activity list = start(shadowOf(home).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.lv_importantcustomer);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = start(shadowOf(list).getNextStartedActivity());
        ViewGroup bar = detail.findViewById(R.id.ll_bottombutton);
        AppTestSupport.waitFor(() -> server.last("/app/tdl/projchangedetail") != null);
        int[] ticks = new int[1];
        // The counter makes the first nine polls fail whatever the bar holds, so the wait cannot
        // end on its first checks.
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && bar.getChildCount() >= 2);
        // With rollback allowed, the reject button starts a step list screen instead of opening a
        // comment dialog.
        bar.getChildAt(1).performClick();

        Activity steps = start(shadowOf(detail).getNextStartedActivity());
        RecyclerView nodes = steps.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> nodes.getAdapter().getItemCount() == 2 && nodes.getChildCount() == 2);
        // The step list is fetched for the request being rejected, passed as docid.
        assertEquals("C1", server.last("/app/comm/findrollbacklist").params.get("docid"));
        ViewGroup ok = steps.findViewById(R.id.ll_bottombutton);
        AppTestSupport.assertShown(nodes, nodes.getChildAt(1), steps.findViewById(R.id.et_memo), ok.getChildAt(1));
        nodes.getChildAt(1).performClick();
        AppTestSupport.snap(steps.getWindow(), "PRJREQCHANGE-rollback");
        ok.getChildAt(1).performClick();
        AppTestSupport.waitFor(() -> steps.isFinishing() && (detail.isFinishing() || bar.getChildCount() == 1)); // closed, or only "Approve next" left
        StandInServer.Request sent = server.last("/app/tdl/rejprojchange");
        // Unlike the plain reject, the rollback reject's reqids is expected without quotes around
        // the id.
        assertEquals("[C1]", sent.params.get("reqids"));
        assertEquals("N2", sent.params.get("nodename"));
        assertEquals("E6", sent.params.get("toapprover"));
        leave();
    }

    /** After an approve, "Approve next" shows the next change with its own, empty, change amounts and its switches off. */
    @Test
    public void approveNextShowsTheNextChangesOwnAmountsAndSwitches() throws Exception {
        server.seed("/app/tdl/projchangeapps", AppTestSupport.rows("[{\"reqid\":\"C1\",\"tid\":\"TC1\"," + ROW + "},{\"reqid\":\"C2\",\"tid\":\"TC2\"," + ROW + "}]"));
        // The first detail has amounts and both switch flags at 1, so anything left over from it
        // would show on the next change.
        server.seed("/app/tdl/projchangedetail", AppTestSupport.rows("[{\"reqid\":\"C1\",\"tid\":\"TC1\",\"attach\":[],"
                + "\"changecost\":\"300.00\",\"changerevenue\":\"500.00\",\"impproj\":\"1\",\"firstcoop\":\"1\"," + ROW + "}]"));
        new ApproveAllHelper().startApprovalByType(home, "PRJREQCHANGE", "PRJREQCHANGE", "2");
        Activity list = start(shadowOf(home).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.lv_importantcustomer);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = start(shadowOf(list).getNextStartedActivity());
        ViewGroup bar = detail.findViewById(R.id.ll_bottombutton);
        TextView cost = detail.findViewById(R.id.tvprojectchangecostchange);
        // Waits for C1's cost to be on screen and for both buttons before approving.
        AppTestSupport.waitFor(() -> "300.00".equals(cost.getText().toString()) && bar.getChildCount() >= 2);
        bar.getChildAt(0).performClick();
        // The approve dialog is confirmed with btn_docdescOk.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_docdescOk).performClick();
        // After the approve the bar drops to a single button, Approve next.
        AppTestSupport.waitFor(() -> server.last("/app/tdl/appprojchange") != null && bar.getChildCount() == 1);

        // Seeded again before Approve next, so the detail fetched for C2 has no changecost or
        // changerevenue and both switch flags 0.
        server.seed("/app/tdl/projchangedetail", AppTestSupport.rows("[{\"reqid\":\"C2\",\"tid\":\"TC2\",\"attach\":[],"
                + "\"impproj\":\"0\",\"firstcoop\":\"0\"," + ROW + "}]"));
        bar.getChildAt(0).performClick(); // Approve next
        // Waits for a detail request naming C2, not C1, and for the full bar to return.
        AppTestSupport.waitFor(() -> "C2".equals(server.last("/app/tdl/projchangedetail").params.get("reqid")) && bar.getChildCount() >= 2);
        // Empty text shows that C1's 300.00 cost and 500.00 revenue were not kept for C2.
        assertEquals("", cost.getText().toString());
        assertEquals("", ((TextView) detail.findViewById(R.id.tvprojectchangeincomechange)).getText().toString());
        for (int id : new int[] {R.id.ivprojectchangeimpproj, R.id.ivprojectchangefirsttrade}) {
            View on = detail.findViewById(id);
            // A switch counts as off when it has no background or one not created from
            // switchbutton_on.
            assertTrue(on.getBackground() == null
                    || shadowOf(on.getBackground()).getCreatedFromResId() != R.drawable.switchbutton_on);
        }
        leave();
    }

    /** A project close is rejected in the server's page the detail loads; when the page closes, the list reloads. */
    @Test
    public void closeDetailIsTheServersPageAndItsCloseReloadsTheList() throws Exception {
        // No detail is seeded: the close detail is a web page loaded from the server, not a JSON
        // request.
        server.seed("/app/tdl/projfinishapps", AppTestSupport.rows("[{\"reqid\":\"F1\",\"tid\":\"TF1\"," + ROW + "},{\"reqid\":\"F2\",\"tid\":\"TF2\"," + ROW + "}]"));
        new ApproveAllHelper().startApprovalByType(home, "CLOSEPROJECT", "CLOSEPROJECT", "2");
        Activity list = start(shadowOf(home).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.approve_lv_slv_ht);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        View top = rows.getChildAt(0).findViewById(R.id.linear_top);
        AppTestSupport.assertShown(rows, top);
        top.performClick();

        ProjFinishDetailActivity detail = (ProjFinishDetailActivity) start(shadowOf(list).getNextStartedActivity());
        WebView page = detail.findViewById(R.id.webView);
        // The page URL is built with a token query and ends with the tapped row's reqid, F1.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/app/tdl/projfinishdetail?token="));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("reqid=F1"));
        AppTestSupport.snap(detail.getWindow(), "CLOSEPROJECT-detail");
        // The request count taken here lets the wait below look only at requests sent after the
        // close.
        int before = server.requests().size();
        detail.close(); // what the page calls once it has rejected the request
        assertTrue(detail.isFinishing());
        AppTestSupport.waitFor(() -> server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.path.equals("/app/tdl/projfinishapps")));
        leave();
    }

    /**
     * Opens the type's list from the hub, taps its first row (or that row's tapId), checks its fields show, taps the detail's button (typing the
     * reason into the comment box when one is given) and confirms; returns the request that names the row.
     */
    private StandInServer.Request walk(String type, String listPath, int listId, String detailPath, String id, int tapId,
            int button, String reason, int... fields) throws Exception {
        // Two rows per type, named from `id`: for "C" the rows are C1/TC1 and C2/TC2.
        server.seed(listPath, AppTestSupport.rows("[{\"reqid\":\"" + id + "1\",\"tid\":\"T" + id + "1\"," + ROW + "},"
                + "{\"reqid\":\"" + id + "2\",\"tid\":\"T" + id + "2\"," + ROW + "}]"));
        // The same detail row serves each type; attach and indepstatus are included whether or not
        // the type reads them.
        server.seed(detailPath, AppTestSupport.rows("[{\"reqid\":\"" + id + "1\",\"tid\":\"T" + id + "1\",\"attach\":[],\"indepstatus\":\"0\"," + ROW + "}]"));
        new ApproveAllHelper().startApprovalByType(home, type, type, "2");
        Activity list = start(shadowOf(home).getNextStartedActivity());
        ListView rows = list.findViewById(listId);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        AppTestSupport.assertShown(rows, rows.getChildAt(0), rows.getChildAt(1));
        // A tapId of 0 means the list's item click; any other value is a view inside the first row
        // to tap.
        if (tapId == 0) {
            rows.performItemClick(rows.getChildAt(0), 0, 0);
        } else {
            rows.getChildAt(0).findViewById(tapId).performClick();
        }

        Activity detail = start(shadowOf(list).getNextStartedActivity());
        ViewGroup bar = detail.findViewById(R.id.ll_bottombutton);
        AppTestSupport.waitFor(() -> server.last(detailPath) != null);
        int[] ticks = new int[1];
        // The counter forces at least ten polls before two buttons can end the wait.
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && bar.getChildCount() >= 2); // the detail's answer lands
        assertEquals(id + "1", server.last(detailPath).params.get("reqid"));
        AppTestSupport.assertShown(bar.getChildAt(0), bar.getChildAt(1));
        for (int field : fields) {
            AppTestSupport.assertShown(detail.findViewById(field));
        }
        AppTestSupport.snap(detail.getWindow(), type + "-detail");
        // Requests sent before the button tap are skipped when looking for the one that acts on
        // the row.
        int before = server.requests().size();
        bar.getChildAt(button).performClick();
        Dialog question = ShadowDialog.getLatestDialog(); // a comment box or an OK/Cancel question (publish, independent reject)
        if (reason != null) {
            EditText comment = question.findViewById(R.id.write_docdes);
            AppTestSupport.assertShown(comment);
            comment.setText(reason);
        }
        // Comment boxes confirm with btn_docdescOk, OK/Cancel questions with btn_confirm;
        // whichever the dialog holds is tapped.
        View ok = question.findViewById(R.id.btn_docdescOk) != null ? question.findViewById(R.id.btn_docdescOk)
                : question.findViewById(R.id.btn_confirm);
        ok.performClick();
        // A one-slot array because the lambda below cannot assign a local variable.
        StandInServer.Request[] sent = new StandInServer.Request[1];
        AppTestSupport.waitFor(() -> {
            for (int i = before; i < server.requests().size(); i++) {
                StandInServer.Request r = server.requests().get(i);
                // reqid and reqids are joined as strings, so a missing one adds "null" but cannot
                // hide the other; for a reject sending reqids ["C1"] the text contains C1 and
                // matches. The detail path is excluded because its own request also names the
                // row's reqid.
                if ((r.params.get("reqid") + r.params.get("reqids")).contains(id + "1") && !r.path.equals(detailPath)) {
                    sent[0] = r;
                    return true;
                }
            }
            return false;
        });
        AppTestSupport.waitFor(() -> detail.isFinishing() || bar.getChildCount() == 1); // closed, or only "Approve next" left
        // Screens are torn down before returning, so the next walk in the same test starts without
        // them.
        leave();
        return sent[0];
    }

    /** Leaves the screens opened so far as a user does (destroyed), so they no longer answer list events. */
    private void leave() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Each screen goes through pause, stop and destroy in the order the system uses when
            // leaving it.
            screen.pause().stop().destroy();
        }
        // Emptied so a later `leave` does not try to destroy the same controllers again.
        screens.clear();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            // The screen class is loaded by the name in the intent's component, so any screen the
            // previous one started can be built; setup runs it to the resumed state.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an assertion rather than as a checked
            // exception.
            throw new AssertionError(e);
        }
    }
}
