package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceLocationsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 38: attendance locations, official and project tabs. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceLocationsTest {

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
    public void officialLocationsListAndProjectTabAsksForProjectOnes() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tc/settclocation", AppTestSupport.rows("["
                + "{\"uuid\":\"L1\",\"locationdesc\":\"Head office\",\"check\":\"1\",\"checkcode\":\"GPS\",\"isprojlocation\":\"0\"},"
                + "{\"uuid\":\"L2\",\"locationdesc\":\"Branch\",\"check\":\"1\",\"checkcode\":\"GPS\",\"isprojlocation\":\"0\"}]"));

        TcAttendanceLocationsActivity screen = Robolectric.buildActivity(TcAttendanceLocationsActivity.class,
                new Intent(home, TcAttendanceLocationsActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        assertEquals("0", server.last("/app/tc/settclocation").params.get("isprojlocation"));

        screen.findViewById(R.id.ll_proj).performClick();
        AppTestSupport.waitFor(() -> "1".equals(server.last("/app/tc/settclocation").params.get("isprojlocation")));
    }
}
