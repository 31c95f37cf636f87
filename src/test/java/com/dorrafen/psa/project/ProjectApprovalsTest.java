/*
 * Opens each approval type's list and checks its layout, then approves one row and rejects the
 * other. For each type, walk seeds two rows, asks ApproveAllHelper to open the list as the hub
 * does and builds whatever activity that started. It checks that rows are shown and that the
 * bottom bar sits below the list and ends flush with the content. It then ticks the first row,
 * presses approve and confirms the comment dialog; the request carrying the comment must name row
 * 1 only. After the list shrinks to one row, reject must name row 2 only. All walks in a test
 * share one server and one logged-in home, so ids carry the type and each screen is destroyed
 * before the next walk.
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
import android.widget.EditText;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Each project approval hub type opens its list as the hub does; with two seeded
 * rows the user ticks the first and approves it, then ticks the one left and rejects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectApprovalsTest {

    /**
     * The columns are shared by every seeded row and cover what any of the list layouts reads, so
     * one string fills every type; walk puts the ids and a comma before it.
     */
    private static final String ROW = "\"empid\":\"E002\",\"empname\":\"Li Lei\",\"desc\":\"Metro line\",\"projdesc\":\"Metro line\","
            + "\"project\":\"Metro line\",\"notes\":\"urgent\",\"reqdate\":\"2026-12-01\",\"date\":\"2026-12-01\",\"readflag\":\"0\","
            + "\"manager\":\"manager-1\",\"customer\":\"Zhao Yun\",\"contract\":\"contract-1\",\"period\":\"2026-11\",\"oppdesc\":\"Metro bid\","
            + "\"grossprofit\":\"200\",\"grossmargin\":\"20%\",\"reportno\":\"R-01\",\"reviewedby\":\"Wang Wu\"";

    /** A label of the row and the value that follows it. */
    private static final Map<String, int[]> BESIDE = new HashMap<>();
    static {
        // Only these four types get the label/value check; the first id is the label, the second
        // the value that must sit beside it.
        BESIDE.put("SXDPMNEEDREQD", new int[] {R.id.tv_managerres, R.id.tv_manager});
        BESIDE.put("REVENUEACTREQ", new int[] {R.id.tv_contractres, R.id.tv_contract});
        BESIDE.put("SXDPMESTREQ", new int[] {R.id.tv_oppdescres, R.id.tv_oppdesc});
        BESIDE.put("PMDELIVCUSTREQ", new int[] {R.id.tv_reportnores, R.id.tv_reportno});
    }

    private StandInServer server;
    /**
     * Set once per test and reused as the context for every startApprovalByType call, so each walk
     * reads the next intent started from it.
     */
    private MainActivity1 home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        home = AppTestSupport.logIn("demo", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lists under the shared recycler layout: temporary production value, PM workflows, bids. */
    @Test
    public void recyclerListsApproveOneAndRejectOne() throws Exception {
        // Every recycler-based type ticks a row through the linear_check view inside it.
        walk("PMADJPRODREQ", "/app/tdl/targetoutputlist", R.id.recyclerView, R.id.linear_check);
        walk("PMDISPATCH", "/app/tdl/dispa/list", R.id.recyclerView, R.id.linear_check);
        walk("SXDPMNEEDREQD", "/app/tdl/pmproject/list", R.id.recyclerView, R.id.linear_check);
        walk("REVENUEACTREQ", "/app/tdl/pmrecon/list", R.id.recyclerView, R.id.linear_check);
        walk("SXDPMESTREQ", "/app/tdl/sxdpmestreq/list", R.id.recyclerView, R.id.linear_check);
        walk("PMDELIVCUSTREQ", "/app/tdl/achieve/reportissuancelist", R.id.recyclerView, R.id.linear_check);
        walk("TNREQ", "/app/tdl/bidapps", R.id.recyclerView, R.id.linear_check);
        walk("TNDOCREQ", "/app/tdl/bidreviewapps", R.id.recyclerView, R.id.linear_check);
        walk("TNFILEREQ", "/app/tdl/biddocapps", R.id.recyclerView, R.id.linear_check);
        walk("TNWIN", "/app/tdl/successfulbidderlist", R.id.recyclerView, R.id.linear_check);
        walk("TNLOSE", "/app/tdl/bidlosslist", R.id.recyclerView, R.id.linear_check);
        walk("TNBONDREQ", "/app/tdl/bondlist", R.id.recyclerView, R.id.linear_check);
    }

    /** Lists under list views: project close, sign requests, results, outsourcing, production value. */
    @Test
    public void listViewListsApproveOneAndRejectOne() throws Exception {
        walk("CLOSEPROJECT", "/app/tdl/projfinishapps", R.id.approve_lv_slv_ht, R.id.linear_check);
        walk("PRJDSIGN", "/app/tdl/signapps", R.id.approve_lv_slv_ht, R.id.linear_check);
        walk("CMCONTSIGN", "/app/tdl/signapps", R.id.approve_lv_slv_ht, R.id.linear_check);
        walk("POSIGREQ", "/app/tdl/signapps", R.id.approve_lv_slv_ht, R.id.linear_check);
        // A checkId of 0 tells act these screens have no tick view, so the row itself is clicked
        // as a ListView item.
        walk("PRJDCREATE", "/app/tdl/gainsapps", R.id.lvPullableListView, 0);
        walk("PRJDMODIFY", "/app/tdl/gainsapps", R.id.lvPullableListView, 0);
        walk("PRJDCANCEL", "/app/tdl/gainsapps", R.id.lvPullableListView, 0);
        walk("OSRECAPP", "/app/tdl/opurapps", R.id.lv_importantcustomer, 0);
        walk("CHECKPROJECT", "/app/tdl/podapps", R.id.approve_lv_slv_ht, R.id.linear_check);
    }

    /**
     * listId picks the list view for the type and checkId the tick view inside a row; the steps
     * must run in order, since reject targets row 0 only after the approved row has left.
     */
    private void walk(String type, String listPath, int listId, int checkId) throws Exception {
        // ids carry the type, so a late answer to one type's action cannot drop another type's rows
        server.seed(listPath, AppTestSupport.rows("[{\"reqid\":\"" + type + "-R1\",\"tid\":\"" + type + "-T1\",\"docid\":\"" + type + "-D1\"," + ROW + "},"
                + "{\"reqid\":\"" + type + "-R2\",\"tid\":\"" + type + "-T2\",\"docid\":\"" + type + "-D2\"," + ROW + "}]"));
        // The type is passed as both type and title; the helper's startActivity is only recorded
        // on home, and the next line reads it back.
        new ApproveAllHelper().startApprovalByType(home, type, type, "2");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // screenClass resolves the started component by name, so one walk handles whichever list
        // activity the helper picks.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass(intent), intent).setup();
        Activity screen = controller.get();
        View list = screen.findViewById(listId);
        // count reads either a RecyclerView or a ListView adapter, so this wait works for every
        // listId.
        AppTestSupport.waitFor(() -> count(list) == 2);
        AppTestSupport.assertShown(list, row(list, 0), button(screen, 5), button(screen, 6));
        View bar = screen.findViewById(R.id.ll_bottombutton), content = screen.findViewById(android.R.id.content);
        // top gives window y coordinates, so the bar must start at or below the list's bottom
        // edge; any overlap fails.
        assertTrue(type + ": the bar sits below the list", top(bar) >= top(list) + list.getHeight());
        // The bar's bottom edge must equal the content frame's bottom edge, not merely fall inside
        // it.
        assertEquals(type + ": the bar ends the screen", top(content) + content.getHeight(), top(bar) + bar.getHeight());
        if (type.equals("CHECKPROJECT")) { // the production value row's name takes the room left beside the slide buttons
            View name = row(list, 0).findViewById(R.id.tv_empname);
            AppTestSupport.assertShown(name);
            // The name must be wider than the read-flag view in the same row.
            assertTrue(name.getWidth() > row(list, 0).findViewById(R.id.tv_readflag).getWidth());
            AppTestSupport.snap(screen.getWindow(), type + "-list");
        }
        if (BESIDE.containsKey(type)) { // the row's labels stand clear of their values
            int[] pair = BESIDE.get(type);
            AppTestSupport.assertBeside(row(list, 0).findViewById(pair[0]), row(list, 0).findViewById(pair[1]));
            AppTestSupport.snap(screen.getWindow(), type + "-list");
        }

        // act returns the request's path and params as one string. For example, an approve for
        // PMDISPATCH must contain a PMDISPATCH id ending in 1 and none ending in 2.
        String approve = act(screen, list, checkId, 5);
        assertTrue(type + " " + approve, names(approve, "1") && !names(approve, "2"));
        // The approved row must leave the list first, so that row 0 is the second seeded row when
        // reject is pressed.
        AppTestSupport.waitFor(() -> count(list) == 1);
        if (type.equals("OSRECAPP")) {
            Thread.sleep(1000); // the outsourcing list ignores a second tap within a second
        }
        String reject = act(screen, list, checkId, 6);
        assertTrue(type + " " + reject, names(reject, "2") && !names(reject, "1"));
        // Some screens finish once the last row goes, so either outcome ends the wait.
        AppTestSupport.waitFor(() -> count(list) == 0 || screen.isFinishing());
        // A one-element array lets the lambda count its own calls; the condition turns true only
        // on the fifth call.
        int[] ticks = new int[1];
        AppTestSupport.waitFor(() -> ++ticks[0] >= 5); // the list's reload lands here, not on the next screen asking the same address
        controller.pause().stop().destroy(); // as the user leaves it: the screen stops listening for list events
    }

    /** Ticks the first row (by its tick box, or the row when checkId is 0), presses the bar's button and confirms the comment; returns what the app sent. */
    private String act(Activity screen, View list, int checkId, int actionId) {
        // Requests recorded before the tap are skipped, so a comment request left by an earlier
        // walk can't be taken for this one.
        int before = server.requests().size();
        if (checkId == 0) { // the row itself ticks
            ((ListView) list).performItemClick(row(list, 0), 0, 0);
        } else {
            row(list, 0).findViewById(checkId).performClick();
        }
        button(screen, actionId).performClick();
        // The bar button opens the comment dialog, which is then the latest dialog.
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.write_docdes)).setText("checked");
        // The comment text "checked" marks the action request; the scan below takes the first
        // request after `before` whose params hold it.
        comment.findViewById(R.id.btn_docdescOk).performClick();
        // A one-element array lets the waitFor lambda hand the found request out.
        StandInServer.Request[] sent = new StandInServer.Request[1];
        AppTestSupport.waitFor(() -> {
            for (int i = before; i < server.requests().size(); i++) {
                StandInServer.Request r = server.requests().get(i);
                if (r.params.containsValue("checked")) {
                    sent[0] = r;
                    return true;
                }
            }
            return false;
        });
        return sent[0].path + " " + sent[0].params;
    }

    /** Whether what was sent names seeded row n by its tid, docid or reqid. */
    private static boolean names(String sent, String n) {
        // Each pattern ends with a quote, so it matches an id only where it closes a quoted
        // string; "-T1\"" therefore does not match an id ending in -T12.
        return sent.contains("-T" + n + "\"") || sent.contains("-D" + n + "\"") || sent.contains("-R" + n + "\"");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            // A missing class is rethrown as AssertionError, so the test fails instead of throwing
            // a checked exception through every caller.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A missing adapter counts as 0, so waits can poll before the list has loaded.
     */
    private static int count(View list) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        // Any view that is not a RecyclerView is cast to ListView.
        ListView listView = (ListView) list;
        return listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
    }

    private static int top(View view) {
        // getLocationInWindow fills x into index 0 and y into index 1.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static View row(View list, int position) {
        // getChildAt indexes laid-out children, which match data positions only while the list is
        // scrolled to its top.
        AppTestSupport.assertShown(list);
        ViewGroup group = (ViewGroup) list;
        return group.getChildAt(position);
    }

    /**
     * Unlike a plain cast, the instanceof check skips bar children that carry no ButtonTag.
     */
    private static View button(Activity screen, int actionId) {
        ViewGroup bar = screen.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button.getTag() instanceof ButtonTag && ((ButtonTag) button.getTag()).getId() == actionId) {
                return button;
            }
        }
        throw new AssertionError("no button " + actionId);
    }
}
