package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceLocationDetailActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceLocationsActivity;
import com.dorrafen.psa.prefs.CookieTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 38: attendance locations (clock-in screen's menu), official and project tabs; a row opens its location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void officialLocationsListOpenOneAndProjectTabAsksForProjectOnes() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tc/settclocation", AppTestSupport.rows("["
                + "{\"uuid\":\"L1\",\"locationdesc\":\"Head office\",\"status\":\"1\",\"checkcode\":\"1\",\"range\":\"200\",\"isprojlocation\":\"0\"},"
                + "{\"uuid\":\"L2\",\"locationdesc\":\"Branch\",\"status\":\"1\",\"checkcode\":\"1\",\"range\":\"200\",\"isprojlocation\":\"0\"}]"));
        CookieTool.saveValue(home, "AttendanceLicense_Sp", "prjattendance", "1"); // login's project attendance licence

        TcAttendanceLocationsActivity screen = Robolectric.buildActivity(TcAttendanceLocationsActivity.class,
                new Intent(home, TcAttendanceLocationsActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2;
        });
        assertEquals("0", server.last("/app/tc/settclocation").params.get("isprojlocation"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View row = list.getChildAt(1);
        AppTestSupport.assertShown(list, row.findViewById(R.id.tv_locationdesc), row.findViewById(R.id.tv_check),
                row.findViewById(R.id.tv_status), screen.findViewById(R.id.tv_workres), screen.findViewById(R.id.tv_projres));
        AppTestSupport.snap(screen.getWindow(), "38-attendance-locations");

        row.findViewById(R.id.ll_click).performClick();
        assertEquals("L2", AppTestSupport.waitForStart(TcAttendanceLocationDetailActivity.class).getStringExtra("uuid"));

        screen.findViewById(R.id.ll_proj).performClick();
        AppTestSupport.waitFor(() -> "1".equals(server.last("/app/tc/settclocation").params.get("isprojlocation")));
    }
}
