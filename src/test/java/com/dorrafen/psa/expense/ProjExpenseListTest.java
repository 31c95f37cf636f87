package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseListActivity;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseSaveEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Job 51: project expense documents from the home tile; a project's save icon opens its entries. */
@RunWith(RobolectricTestRunner.class)
public class ProjExpenseListTest {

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
    public void projectsListAndTheSaveIconOpensTheProjectsEntries() {
        AppTestSupport.logIn("demo", "secret");
        server.seed("/app/projexp/findsubmitlist", AppTestSupport.rows("["
                + "{\"proj\":\"P1\",\"projcode\":\"BR-01\",\"projdesc\":\"Bridge\",\"currency\":\"CNY\",\"totalamt\":\"150.00\","
                + "\"items\":[{\"reqid\":\"PX001\",\"date\":\"2026-12-01\",\"expcodedesc\":\"Taxi\",\"amt\":\"100.00\","
                + "\"currency\":\"CNY\",\"notes\":\"Site visit\"},"
                + "{\"reqid\":\"PX002\",\"date\":\"2026-12-02\",\"expcodedesc\":\"Meal\",\"amt\":\"50.00\","
                + "\"currency\":\"CNY\",\"notes\":\"Lunch\"}]},"
                + "{\"proj\":\"P2\",\"projcode\":\"TN-02\",\"projdesc\":\"Tunnel\",\"currency\":\"CNY\",\"totalamt\":\"0\","
                + "\"items\":[]}]"));

        Activity screen = Robolectric.buildActivity(ProjExpenseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProjExpenseListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        row(list, 0).findViewById(R.id.iv_save).performClick();

        Intent entries = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProjExpenseSaveEntryActivity.class.getName(), entries.getComponent().getClassName());
        assertEquals("P1", entries.getStringExtra("proj"));
        assertEquals(2, ((java.util.List<?>) entries.getSerializableExtra("reqids")).size());
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
