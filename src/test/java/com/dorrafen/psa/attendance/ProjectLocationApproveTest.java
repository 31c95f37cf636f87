/*
 * Covers approving project location requests. Two requests are seeded, the approval list screen is
 * opened directly, the second row is checked and approved through ApprovalSteps. The test then
 * checks that /app/tdl/appdocs received only that row's tid, and that the list was fetched again
 * and now shows one row.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationApproveListActivity;
import com.dorrafen.psa.leave.ApprovalSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Approve project location in/out requests from the approval hub's PMREINOUT list. */
@RunWith(RobolectricTestRunner.class)
public class ProjectLocationApproveTest {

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
    public void approveSelectedRequestPostsItsTidAndDropsTheRow() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Both rows carry readflag 1 and differ in reqid, tid, employee and time; only tid is used
        // to tell which row was sent.
        server.seed("/app/tdl/projlocationapps", AppTestSupport.rows("["
                + "{\"reqid\":\"PL1\",\"tid\":\"T1\",\"empname\":\"Ann Lee\",\"date\":\"2026-12-01\",\"time\":\"09:00\","
                + "\"notes\":\"site A\",\"readflag\":\"1\"},"
                + "{\"reqid\":\"PL2\",\"tid\":\"T2\",\"empname\":\"Bob Ho\",\"date\":\"2026-12-02\",\"time\":\"18:00\","
                + "\"notes\":\"site B\",\"readflag\":\"1\"}]"));

        ProjLocationApproveListActivity screen = Robolectric.buildActivity(ProjLocationApproveListActivity.class,
                new Intent(home, ProjLocationApproveListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // a row is selected through its check box
        row(list, 1).findViewById(R.id.linear_check).performClick();
        ApprovalSteps.approveSelected(screen);

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        String docids = server.last("/app/tdl/appdocs").params.get("docids");
        // docids is JSON text naming the selected rows. It must contain tid T2 and must not
        // mention T1 anywhere, so the unchecked row cannot have gone along.
        assertTrue(docids, docids.contains("\"tid\":\"T2\"") && !docids.contains("T1"));
        // A second request to projlocationapps shows the list reloaded after approval, and the
        // adapter must then hold a single row.
        AppTestSupport.waitFor(() -> ApprovalSteps.requestCount(server, "/app/tdl/projlocationapps") == 2
                && list.getAdapter().getItemCount() == 1);
    }

    /** The row view the list's adapter binds for a position. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creating and binding a holder directly yields a working row view for any position,
        // whether or not the RecyclerView has laid it out, so no layout wait is needed before
        // clicking.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
