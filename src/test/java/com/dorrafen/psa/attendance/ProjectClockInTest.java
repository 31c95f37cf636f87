/*
 * Drives project clocking from the home tile to the sign screen. The test seeds the project
 * settings and two projects, grants the location permissions, sets location mode and fixes the
 * device position, then opens the tile. It taps clock-in on the first project and checks what
 * /app/projlocation/clocksave receives. It then reaches the month summary through the nav-bar menu
 * and taps the missing clock-in of the day's second record. Each answer is seeded before the step
 * that makes the screen request it.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationMainActivity;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationSummaryActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.IntelligentDataDao;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.prefs.ResultCodes;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.SmartSelectDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Clock in at a project the device is near; the menu's summary lists the month's clock-ins by day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectClockInTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // setPosition is called on the LocationClient class, so the fixed position outlives the
        // test; clearing it here keeps it out of the next test.
        LocationClient.setPosition(null);
        server.stop();
    }

    @Test
    public void clockingInAtANearProjectPostsItAndTheDevicePosition() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // The settings give a range of 500. P1 lies 0.0001 degrees from the device position in
        // both latitude and longitude, and P2 lies 0.0009 degrees; the list is expected to show
        // both.
        server.seed("/app/projlocation/projsetting", AppTestSupport.rows("[{\"range\":\"500\",\"isstakeholder\":\"0\"}]"));
        server.seed("/app/projlocation/joinlist", AppTestSupport.rows("["
                + "{\"proj\":\"P1\",\"projdesc\":\"Metro line 2\",\"locationdesc\":\"East depot\",\"customername\":\"City Transit\","
                + "\"officeplaceid\":\"OP1\",\"latitude\":\"31.23\",\"longitude\":\"121.47\"},"
                + "{\"proj\":\"P2\",\"projdesc\":\"Harbour bridge\",\"locationdesc\":\"North pier\",\"customername\":\"Port Works\","
                + "\"officeplaceid\":\"OP2\",\"latitude\":\"31.231\",\"longitude\":\"121.471\"}]"));
        // The permissions are granted through the application's Robolectric shadow, and location
        // mode is set, before the tile is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putInt(home.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // The address carried by this position, 1 Bund Road, is what clocksave must later receive
        // as location.
        LocationClient.setPosition(new BDLocation(31.2301, 121.4701, "1 Bund Road"));
        CommonUtils.saveProjClock(home, "1"); // the user agreed to project clocking before

        // the home tile "projclock_true", which counts as a use of project clocking
        Steps.openTile(home, ResourceCache.getInstance(home).getLocalizedString(R.string.ProjClock_Title));
        // Opening the tile records a module use. The top module over the whole day, 000000 to
        // 235959, must therefore be SmartSelectDispatcher.wokTag followed by
        // ResultCodes.projClock.
        assertEquals(SmartSelectDispatcher.wokTag + ResultCodes.projClock, new IntelligentDataDao(home).findTopModule("000000", "235959"));
        // Steps.openTile only starts the activity. The test takes the recorded start intent and
        // builds the screen itself, as it does for every screen that another screen starts.
        ProjLocationMainActivity screen = Robolectric.buildActivity(ProjLocationMainActivity.class,
                AppTestSupport.waitForStart(ProjLocationMainActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Both counts must reach two: the adapter count shows the data arrived, and the child
        // count shows the rows are laid out, so getChildAt can return them.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View clockIn = list.getChildAt(0).findViewById(R.id.iv_clock);
        AppTestSupport.assertShown(list, clockIn, list.getChildAt(0).findViewById(R.id.tv_clockres),
                list.getChildAt(1).findViewById(R.id.tv_projdesc), screen.findViewById(R.id.tv_projclock),
                screen.findViewById(R.id.tv_projgps));
        com.dorrafen.psa.leave.ApprovalSteps.snap(screen, "42-project-clock-in");

        // Tapping the first row's clock icon posts P1's proj and officeplaceid together with the
        // device address.
        clockIn.performClick();
        AppTestSupport.waitFor(() -> server.last("/app/projlocation/clocksave") != null);
        java.util.Map<String, String> sent = server.last("/app/projlocation/clocksave").params;
        assertEquals("P1", sent.get("proj"));
        assertEquals("OP1", sent.get("officeplaceid"));
        // clockinouttype 0 is the value the sign screen is later expected to receive for a missing
        // clock-in as well.
        assertEquals("0", sent.get("clockinouttype"));
        assertEquals("1 Bund Road", sent.get("location"));

        // The answer is a single day holding two records. The second record, U2 for P2, has a
        // clockout but no clockin field.
        server.seed("/app/projlocation/summary", AppTestSupport.rows("[{\"date\":\"2026-12-01\",\"item\":["
                + "{\"uuid\":\"U1\",\"proj\":\"P1\",\"projdesc\":\"Metro line 2\",\"deflocationdesc\":\"East depot\",\"clockin\":\"0900\",\"clockout\":\"1800\"},"
                + "{\"uuid\":\"U2\",\"proj\":\"P2\",\"projdesc\":\"Harbour bridge\",\"deflocationdesc\":\"North pier\",\"clockout\":\"1700\"}]}]"));
        screen.findViewById(R.id.layout_nav_bar_action).performClick();
        // The nav-bar action opens a popup window; the first child of its norm_spinner_pop_ll
        // layout leads to the summary screen.
        ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.norm_spinner_pop_ll);
        menu.getChildAt(0).performClick();
        ProjLocationSummaryActivity summary = Robolectric.buildActivity(ProjLocationSummaryActivity.class,
                AppTestSupport.waitForStart(ProjLocationSummaryActivity.class)).setup().get();
        RecyclerView days = summary.findViewById(R.id.mRecyclerView);
        // One day with two records is expected to give three rows: the day's row first, then one
        // row per record, which puts the second record at position 2.
        AppTestSupport.waitFor(() -> days.getAdapter().getItemCount() == 3 && days.getChildCount() == 3);
        // The period sent is the first seven characters of CommonUtils.getCurrentDate(), so the
        // summary asks for the current month.
        assertEquals(CommonUtils.getCurrentDate().substring(0, 7), server.last("/app/projlocation/summary").params.get("period"));
        View second = days.getChildAt(2);
        // North pier belongs only to the P2 record, which confirms that position 2 holds the
        // second record.
        assertEquals("North pier", ((TextView) second.findViewById(R.id.tv_deflocationdesc)).getText().toString());
        AppTestSupport.assertShown(days, second.findViewById(R.id.tv_projdesc), second.findViewById(R.id.tv_deflocationdesc),
                second.findViewById(R.id.tv_clockin), second.findViewById(R.id.tv_clockout), summary.findViewById(R.id.tv_date));
        AppTestSupport.snap(summary.getWindow(), "42-project-clock-summary");

        second.findViewById(R.id.tv_clockin).performClick(); // no clock-in that day: ask for one
        Intent sign = AppTestSupport.waitForStart(TcAttendanceSignActivity.class);
        // The sign screen receives the record's project, P2, and clockinouttype 0.
        assertEquals("P2", sign.getStringExtra("proj"));
        assertEquals("0", sign.getStringExtra("clockinouttype"));
    }
}
