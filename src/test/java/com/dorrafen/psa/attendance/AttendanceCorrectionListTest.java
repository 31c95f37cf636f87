package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 37: my attendance correction requests, each opening its sign screen. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCorrectionListTest {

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
    public void requestsListAndOpenTheirSignScreen() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tc/newsignlist", AppTestSupport.rows("["
                + "{\"reqid\":\"SG1\",\"date\":\"2026-12-01\",\"time\":\"09:00\",\"status\":\"O\",\"notes\":\"forgot card\","
                + "\"isnextday\":\"0\"},"
                + "{\"reqid\":\"SG2\",\"date\":\"2026-12-02\",\"time\":\"18:00\",\"status\":\"A\",\"notes\":\"phone dead\","
                + "\"isnextday\":\"0\"}]"));

        TcAttendanceSignListActivity screen = Robolectric.buildActivity(TcAttendanceSignListActivity.class,
                new Intent(home, TcAttendanceSignListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("E001", server.last("/app/tc/newsignlist").params.get("docemp"));

        row(list, 1).performClick();
        Intent sign = AppTestSupport.waitForStart(TcAttendanceSignActivity.class);
        assertEquals("SG2", sign.getStringExtra("reqid"));
        assertEquals("2026-12-02", sign.getStringExtra("date"));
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
