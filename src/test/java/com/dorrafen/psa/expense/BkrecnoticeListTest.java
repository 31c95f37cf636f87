/*
 * Loads three payment notices into the list screen, taps each row and checks which tap starts the
 * claim screen. It then builds that claim screen from the captured intent and submits it. Rows 0
 * and 2 carry empid E001 and row 1 carries E002, and row 0 has a pending amount of 0; the test
 * expects only row 2 to start a screen. The claim's detail record is seeded before the claim
 * screen is built, and the bottom bar is checked both before and after submitting.
 */
package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeListActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Payment-received notices; only my own notice with an unclaimed amount opens the claim, and it submits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BkrecnoticeListTest {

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
    public void onlyMyNoticeWithUnclaimedAmountOpensTheClaimWhichSubmits() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        server.seed("/app/bkrecnotice/findlist", AppTestSupport.rows("["
                + "{\"docid\":\"BK001\",\"uuid\":\"U1\",\"empid\":\"E001\",\"status\":\"0\",\"bkrecnoticeamt\":\"900.00\","
                + "\"bkrecnoticependamt\":\"0\",\"bkrecnoticepayname\":\"Acme\",\"bkrecnoticedate\":\"2026-12-01\"},"
                + "{\"docid\":\"BK002\",\"uuid\":\"U2\",\"empid\":\"E002\",\"status\":\"0\",\"bkrecnoticeamt\":\"1,250.00\","
                + "\"bkrecnoticependamt\":\"1,250.00\",\"bkrecnoticepayname\":\"Bolt Co\",\"bkrecnoticedate\":\"2026-12-02\"},"
                + "{\"docid\":\"BK003\",\"uuid\":\"U3\",\"empid\":\"E001\",\"status\":\"0\",\"bkrecnoticeamt\":\"1,500.00\","
                + "\"bkrecnoticependamt\":\"1,000.00\",\"bkrecnoticepayname\":\"Cable Ltd\",\"bkrecnoticedate\":\"2026-12-03\"}]"));

        // The screen is built directly from an intent rather than through a tile, so the login
        // above is the only earlier step it relies on.
        Activity screen = Robolectric.buildActivity(BkrecnoticeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BkrecnoticeListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Clears any activities started during setup, so the null check below sees only what the
        // two row taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Rows are bound through the row helper below rather than taken from the children that
        // have been laid out.
        row(list, 0).performClick();
        row(list, 1).performClick();
        // Neither row 0 (pending amount 0) nor row 1 (empid E002) may start an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        row(list, 2).performClick();
        Intent claim = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BkrecnoticeMainActivity.class.getName(), claim.getComponent().getClassName());
        // The claim intent carries the notice's docid and its pending amount. The amount keeps the
        // list's comma-grouped text form, 1,000.00.
        assertEquals("BK003", claim.getStringExtra("docid"));
        assertEquals("1,000.00", claim.getStringExtra("bkrecnoticependamt"));

        server.seed("/app/bkrecnotice/findmain", AppTestSupport.rows("[{\"docid\":\"BK003\",\"uuid\":\"U3\","
                + "\"empid\":\"E001\",\"empname\":\"Demo User\",\"status\":\"0\",\"showflow\":\"0\","
                + "\"bkrecnoticemoney\":\"1,000.00\",\"bkrecnoticecus\":\"Cable Ltd\",\"bkrecnoticecusid\":\"C3\","
                + "\"bkrecnoticepayname\":\"Cable Ltd\",\"bkrecnoticeamt\":\"1,500.00\",\"reqdate\":\"2026-12-03\"}]"));
        Activity main = Robolectric.buildActivity(BkrecnoticeMainActivity.class, claim).setup().get();
        // Three bottom buttons appear once the claim's detail has loaded. Waiting on the child
        // count avoids reading buttons that have not been added yet.
        AppTestSupport.waitFor(() -> ((android.view.ViewGroup) main.findViewById(R.id.ll_bottombutton)).getChildCount() == 3);
        AppTestSupport.assertShown(main.findViewById(R.id.tv_bkrecnoticemoney), main.findViewById(R.id.tv_bkrecnoticecus),
                Steps.bottomButton(main, 1), Steps.bottomButton(main, 2), Steps.bottomButton(main, 25));
        assertEquals("Cable Ltd", ((TextView) main.findViewById(R.id.tv_bkrecnoticecus)).getText().toString());
        Steps.snap(main, "81-payment-claim");

        // Pressing bottom button 1 must send a submit post carrying the docid, the claimed amount
        // as text, and the customer id C3 taken from bkrecnoticecusid.
        Steps.bottomButton(main, 1).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/bkrecnotice/submit") != null);
        StandInServer.Request submit = server.last("/app/bkrecnotice/submit");
        assertEquals("BK003", submit.params.get("docid"));
        assertEquals("1,000.00", submit.params.get("bkrecnoticemoney"));
        assertEquals("C3", submit.params.get("customer"));
        // once submitted the claim is pending: the submitter may take it back
        AppTestSupport.waitFor(() -> ((android.view.ViewGroup) main.findViewById(R.id.ll_bottombutton)).getChildCount() == 1);
        AppTestSupport.assertShown(Steps.bottomButton(main, 4));
    }

    /**
     * Creates a new view holder of the row's view type and binds position into it, then returns
     * the bound row view. The click listeners the adapter set during binding therefore run on
     * performClick, whatever the list has laid out.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
