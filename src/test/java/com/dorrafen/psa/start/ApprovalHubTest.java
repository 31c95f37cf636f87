/*
 * Checks that the approval hub lists each pending approval type with its count, and that tapping a
 * type opens the right screen. LEAVE opens the leave screen, BULLETIN the bulletin approvals, and
 * any other type the user-defined screen with its oatype and description. A second test drives
 * that user-defined screen: it ticks one request, approves it through the comment dialog, and
 * checks that only its id was posted and that the other request is left after the reload.
 * bottomButton is shared with other tests in the package.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.apply_leave.Apply_leave_Activity;
import com.dorrafen.psa.activity.approveall.ApproveAllListActivity;
import com.dorrafen.psa.activity.announcement.NoticeappsApproveListActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The approval hub lists pending types and opens each type's screen; user-defined approval. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApprovalHubTest {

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
    public void hubShowsPendingTypesAndOpensEachTypesScreen() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        // Three types are seeded in a fixed order: LEAVE (3), BULLETIN (1) and OAPURCHASE (2).
        server.seed("/app/tdl/apps", AppTestSupport.rows("[{\"type\":\"LEAVE\",\"count\":\"3\",\"typedesc\":\"Leave\"},"
                + "{\"type\":\"BULLETIN\",\"count\":\"1\",\"typedesc\":\"Bulletin\"},"
                + "{\"type\":\"OAPURCHASE\",\"count\":\"2\",\"typedesc\":\"Office purchase\"}]"));

        ApproveAllListActivity hub = Robolectric.buildActivity(ApproveAllListActivity.class).setup().get();
        ListView list = hub.findViewById(R.id.lv_approve_all);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);

        // The hub's request lists the types it asks about in "alltype"; BULLETIN must be among
        // them.
        assertTrue(server.last("/app/tdl/apps").params.get("alltype").contains("\"BULLETIN\""));
        // A row's label is the typedesc followed by " ( count )". For example, "Office purchase"
        // with a count of "2" gives "Office purchase ( 2 )".
        assertEquals("Office purchase ( 2 )", rowText(list, 2));
        assertTrue(rowText(list, 0).endsWith(" ( 3 )"));
        AppTestSupport.assertShown(list, Screens.shownRow(list, 0).findViewById(R.id.tv_approve_all_name));
        Screens.snap(hub, "19-approval-hub");

        // The clicks pass a null view, so the hub's click handling must work from the position
        // alone. Positions 0 to 2 map to the seeded LEAVE, BULLETIN and OAPURCHASE rows.
        list.performItemClick(null, 0, 0);
        assertEquals(Apply_leave_Activity.class.getName(),
                AppTestSupport.waitForStart(Apply_leave_Activity.class).getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        AppTestSupport.waitForStart(NoticeappsApproveListActivity.class);
        list.performItemClick(null, 2, 2);
        // A type without a dedicated screen opens UserDefinedMainActivity, carrying its type as
        // "oatype" and its typedesc as "titleDesc".
        Intent custom = AppTestSupport.waitForStart(UserDefinedMainActivity.class);
        assertEquals("OAPURCHASE", custom.getStringExtra("oatype"));
        assertEquals("Office purchase", custom.getStringExtra("titleDesc"));
    }

    @Test
    public void userDefinedApprovalPostsSelectedIdsAndDropsTheRow() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/customapps", AppTestSupport.rows("[{\"tid\":\"T1\",\"empname\":\"Ann\",\"docdesc\":\"Chairs\",\"date\":\"2026-12-01\"},"
                + "{\"tid\":\"T2\",\"empname\":\"Bob\",\"docdesc\":\"Desks\",\"date\":\"2026-12-02\"}]"));
        // The intent carries the same extras the hub sets for OAPURCHASE.
        Intent start = new Intent().putExtra("oatype", "OAPURCHASE").putExtra("titleDesc", "Office purchase");
        UserDefinedMainActivity screen = Robolectric.buildActivity(UserDefinedMainActivity.class, start).setup().get();
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // The screen's list request must forward the "oatype" extra it was started with.
        assertEquals("OAPURCHASE", server.last("/app/tdl/customapps").params.get("oatype"));

        // nothing starts selected on a fresh install: tick the first request and approve it
        View tick = Screens.shownRow(list, 0).findViewById(R.id.linear_check);
        AppTestSupport.assertShown(list, tick, bottomButton(screen, 5));
        tick.performClick();
        Screens.snap(screen, "22-user-defined-approval");
        bottomButton(screen, 5).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        comment.findViewById(R.id.btn_docdescOk).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);

        String docids = server.last("/app/tdl/appdocs").params.get("docids");
        // Only T1 was ticked, so the posted docids must contain the quoted T1 and must not contain
        // T2.
        assertTrue(docids, docids.contains("\"T1\"") && !docids.contains("\"T2\""));
        // after the reload only the other request is left
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // The adapter's single remaining item must be the unticked request, T2.
        assertEquals("T2", ((com.dorrafen.psa.activity.userdefined.model.UserDefinedMainModel)
                list.getAdapter().getItem(0)).getTid());
    }

    /**
     * Builds the row through the adapter's getView with no convertView, so the text can be read
     * for any position, whether or not that row is laid out on screen.
     */
    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_approve_all_name)).getText().toString();
    }

    /**
     * Package-private so that other tests in this package can reach it. Children whose tag is not
     * an ActionTag are skipped rather than failing. If no child has a matching id, an
     * AssertionError names the id.
     */
    static View bottomButton(android.app.Activity screen, int id) {
        LinearLayout bar = screen.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            Object tag = bar.getChildAt(i).getTag();
            if (tag instanceof ActionTag && ((ActionTag) tag).getId() == id) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + id);
    }
}
