/*
 * Opens the contract renewals screen against a per-test server seeded with one tab label and one
 * page of two renewals under a date header. It checks the first tab's page request and rows, then
 * ends the first renewal through its row button and confirm dialog and checks the id that is
 * posted.
 */
package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.conrenewal.activity.RenewalMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Contract renewals from the home tile: the first tab loads its page, a renewal is ended from its row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenewalListTest {

    /**
     * The list path; the first page's request is read from it.
     */
    private static final String LIST = "/app/renewal/findlist";

    /**
     * Restarted for each test, so seeds and recorded requests never leak between tests.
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
    public void firstTabLoadsAndEndingARenewalPostsIt() throws Exception {
        // A single label, so there is one tab to load.
        server.seed("/app/renewal/labellist", AppTestSupport.rows("[{\"labelid\":\"L1\",\"labeldesc\":\"Due soon\"}]"));
        server.seed(LIST, AppTestSupport.rows("[{\"plandate\":\"2026-12-31\",\"list\":["
                + "{\"renewalid\":\"R1\",\"contractid\":\"CT1\",\"contractdesc\":\"Metro maintenance\",\"custid\":\"CU1\",\"custname\":\"Acme Ltd\","
                + "\"price\":\"1000\",\"currency\":\"CNY\",\"contracttypedesc\":\"Service\",\"editable\":\"1\"},"
                + "{\"renewalid\":\"R2\",\"contractid\":\"CT2\",\"contractdesc\":\"Bridge survey\",\"custid\":\"CU2\",\"custname\":\"Beta Co\","
                + "\"price\":\"500\",\"currency\":\"CNY\",\"contracttypedesc\":\"Survey\",\"editable\":\"1\"}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        RenewalMainActivity screen = Robolectric.buildActivity(RenewalMainActivity.class,
                new Intent(home, RenewalMainActivity.class)).setup().get();

        // a date header row, then the two renewals
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) >= 3);
        // The end control is read from the bound row at position 1, so that row must already be
        // laid out here.
        AppTestSupport.assertShown(screen.findViewById(R.id.mRadioGroup_content), screen.findViewById(R.id.recyclerView),
                ((RecyclerView) screen.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1)
                        .itemView.findViewById(R.id.tv_deleteres));
        ListScreens.snap(screen, "77-renewals");
        // The first page starts at 0.
        assertEquals("0", server.last(LIST).params.get("start"));
        assertEquals("Metro maintenance", ListScreens.text(screen, R.id.recyclerView, 1, R.id.tv_contractdesc));
        assertEquals("Beta Co", ListScreens.text(screen, R.id.recyclerView, 2, R.id.tv_custname));

        // Row 1 is the first renewal, R1, since row 0 is the date header.
        ListScreens.row(screen, R.id.recyclerView, 1).findViewById(R.id.tv_deleteres).performClick();
        // The confirm dialog is the latest one shown, and its confirm button sends the end
        // request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Ending is asynchronous, so the request is polled for before its parameter is read.
        AppTestSupport.waitFor(() -> server.last("/app/renewal/end") != null);
        assertEquals("R1", server.last("/app/renewal/end").params.get("renewalid"));
    }
}
