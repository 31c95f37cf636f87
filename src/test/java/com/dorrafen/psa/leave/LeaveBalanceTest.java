package com.dorrafen.psa.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.leave.activity.LeaveHistoryListActivity;
import com.dorrafen.psa.activity.leave.activity.LeaveMainListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StandInServer;

/** Job 27: the leave tile's balances, and the way on to the leave history. */
@RunWith(RobolectricTestRunner.class)
public class LeaveBalanceTest {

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
    public void balancesShowPerTypeAndOpenHistory() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/lv/summarylist", AppTestSupport.rows("["
                + "{\"type\":\"AL\",\"typedesc\":\"Annual leave\",\"balance\":\"5\",\"asofdate\":\"2026-01-01\","
                + "\"isallowleave\":\"1\"},"
                + "{\"type\":\"UL\",\"typedesc\":\"Unpaid leave\",\"balance\":\"9\",\"asofdate\":\"2026-01-01\","
                + "\"isallowleave\":\"0\"}]"));

        LeaveMainListActivity screen = Robolectric.buildActivity(LeaveMainListActivity.class,
                new Intent(home, LeaveMainListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("demo-token", server.last("/app/lv/summarylist").params.get("token"));

        View annual = row(list, 0);
        assertEquals("Annual leave", ((TextView) annual.findViewById(R.id.tv_typedesc)).getText().toString());
        String annualBalance = ((TextView) annual.findViewById(R.id.tv_openres)).getText().toString();
        assertTrue(annualBalance, annualBalance.contains("5"));
        // a type that can't be applied for shows no balance line
        assertEquals("", ((TextView) row(list, 1).findViewById(R.id.tv_openres)).getText().toString());

        screen.findViewById(R.id.ll_bottom).performClick();
        Intent history = AppTestSupport.waitForStart(LeaveHistoryListActivity.class);
        assertEquals(2, ((List<?>) history.getSerializableExtra("mainlist")).size());
    }

    /** The row view the list's adapter binds for a position. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
