/*
 * Checks the attendance-locations screen, its official tab and its project tab. Two official
 * locations, L1 and L2, are seeded, and the project-attendance licence is saved for the login. The
 * screen's first load must ask for isprojlocation 0. Clicking L2's row opens its detail, which
 * loads the record from /app/tc/findonetcinfo. After renaming, Save must post the uuid, the new
 * name and the loaded latitude. Finally, tapping the project tab must reload with isprojlocation
 * 1.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

/** Attendance locations (clock-in screen's menu), official and project tabs; a location is renamed and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttendanceLocationsTest {

    /**
     * A fresh server per test, stopped in tearDown.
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
    public void renamingAnOfficialLocationSavesItAndProjectTabAsksForProjectOnes() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tc/settclocation", AppTestSupport.rows("["
                + "{\"uuid\":\"L1\",\"locationdesc\":\"Head office\",\"status\":\"1\",\"checkcode\":\"1\",\"range\":\"200\",\"isprojlocation\":\"0\"},"
                + "{\"uuid\":\"L2\",\"locationdesc\":\"Branch\",\"status\":\"1\",\"checkcode\":\"1\",\"range\":\"200\",\"isprojlocation\":\"0\"}]"));
        CookieTool.saveValue(home, "AttendanceLicense_Sp", "prjattendance", "1"); // login's project attendance licence

        TcAttendanceLocationsActivity screen = Robolectric.buildActivity(TcAttendanceLocationsActivity.class,
                new Intent(home, TcAttendanceLocationsActivity.class)).setup().get();
        // The list is looked up again on every poll, and a null view or adapter counts as not
        // ready. Neither may exist in the first rounds after setup.
        AppTestSupport.waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2;
        });
        // The first load asks only for official locations, shown by isprojlocation 0.
        assertEquals("0", server.last("/app/tc/settclocation").params.get("isprojlocation"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Child 1 is L2, Branch, the row renamed below.
        View row = list.getChildAt(1);
        AppTestSupport.assertShown(list, row.findViewById(R.id.tv_locationdesc), row.findViewById(R.id.tv_check),
                row.findViewById(R.id.tv_status), screen.findViewById(R.id.tv_workres), screen.findViewById(R.id.tv_projres));
        AppTestSupport.snap(screen.getWindow(), "38-attendance-locations");

        // Seeded before the click because the detail screen asks for this record as soon as it
        // starts.
        server.seed("/app/tc/findonetcinfo", AppTestSupport.rows("[{\"uuid\":\"L2\",\"deflocationdesc\":\"Branch\","
                + "\"checkcode\":\"1\",\"range\":\"200\",\"latitude\":\"39.90\",\"longitude\":\"116.40\",\"status\":\"1\"}]"));
        row.findViewById(R.id.ll_click).performClick();
        TcAttendanceLocationDetailActivity detail = Robolectric.buildActivity(TcAttendanceLocationDetailActivity.class,
                AppTestSupport.waitForStart(TcAttendanceLocationDetailActivity.class)).setup().get();
        ViewGroup buttons = detail.findViewById(R.id.ll_bottombutton);
        EditText name = detail.findViewById(R.id.et_deflocationdesc);
        // Three buttons plus a filled name field mean the detail reply has been bound. The third
        // button, index 2, is Save.
        AppTestSupport.waitFor(() -> buttons.getChildCount() == 3 && name.getText().length() > 0);
        assertEquals("L2", server.last("/app/tc/findonetcinfo").params.get("uuid"));
        AppTestSupport.assertShown(name, detail.findViewById(R.id.et_range), detail.findViewById(R.id.et_longlat),
                buttons.getChildAt(2));
        AppTestSupport.snap(detail.getWindow(), "38-attendance-location-detail");
        name.setText("Branch office");
        buttons.getChildAt(2).performClick(); // Save
        AppTestSupport.waitFor(() -> server.last("/app/tc/savetclocainfo") != null);
        java.util.Map<String, String> sent = server.last("/app/tc/savetclocainfo").params;
        assertEquals("L2", sent.get("uuid"));
        assertEquals("Branch office", sent.get("deflocationdesc"));
        // Latitude 39.90 is not edited, so it can only come from the loaded record. The save
        // therefore sends that record with the new name.
        assertEquals("39.90", sent.get("latitude"));

        screen.findViewById(R.id.ll_proj).performClick();
        // Tapping the project tab must trigger another /app/tc/settclocation request, this time
        // with isprojlocation 1.
        AppTestSupport.waitFor(() -> "1".equals(server.last("/app/tc/settclocation").params.get("isprojlocation")));
    }
}
