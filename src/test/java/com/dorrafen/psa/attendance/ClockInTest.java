/*
 * Exercises the attendance clock screens against the server started for each test, with the
 * location library's position set by the test. The first two tests seed the attendance rules, the
 * enabled locations and the day's two clock records. They grant permissions, turn location on,
 * place the device and tap the first record's time area. Near the head office a save is posted;
 * about a kilometre from a location with no range, none is. The last two tests check that the
 * clock threads of the old clock tab and the overtime screen end when the user leaves, and that
 * the tab's thread runs again on return.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceMainActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceOtActivity;
import com.dorrafen.psa.activity.tc.activity.TcListMainActivity;
import com.dorrafen.psa.activity.tc.attendance.ClockFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Clock in at the nearest of the attendance locations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockInTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // setPosition is called on the class itself, so the position is shared across tests;
        // clearing it keeps one test's fix out of the next.
        LocationClient.setPosition(null);
        server.stop();
    }

    @Test
    public void clockInPostsTheLocationTheDeviceIsAt() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tc/attendancerules", AppTestSupport.rows("[{\"ishasattendrules\":\"1\",\"isovernightwork\":\"1\","
                + "\"firstworkingtime\":\"09000000\",\"lastworkingtime\":\"10000000\",\"firstclosingtime\":\"17000000\","
                + "\"lastclosingtime\":\"23000000\",\"standardclosingtime\":\"18000000\"}]"));
        // Both locations have range 200. The device is placed 0.0001 degree of latitude north of
        // L1, about 11 m, and hundreds of kilometres from L2, so L1 is the location the save is
        // expected to name.
        server.answer("/app/tc/getenablelocation", com.alibaba.fastjson.JSON.parseObject("{\"code\":\"2\",\"check\":\"1\",\"datas\":["
                + "{\"deflocationcode\":\"L1\",\"deflocationdesc\":\"Head office\",\"checkcode\":\"1\",\"range\":\"200\","
                + "\"latitude\":\"31.23\",\"longitude\":\"121.47\"},"
                + "{\"deflocationcode\":\"L2\",\"deflocationdesc\":\"Branch\",\"checkcode\":\"1\",\"range\":\"200\","
                + "\"latitude\":\"39.90\",\"longitude\":\"116.40\"}]}"));
        // Two records, clockinouttype 0 and 1, give the list its two rows; the first row is the
        // one tapped, and its 0 is the clockinouttype checked in the save.
        server.seed("/app/tc/newtcrecords", AppTestSupport.rows(
                "[{\"clockinouttype\":\"0\",\"type\":\"0\"},{\"clockinouttype\":\"1\",\"type\":\"0\"}]"));
        // Permissions are granted and location mode is set to high accuracy before the screen is
        // built, so the run does not depend on the emulated device's defaults.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putInt(home.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationClient.setPosition(new BDLocation(31.2301, 121.4701, "1 Bund Road"));

        // the home tile "kaoqing" with the new attendance clock on
        TcAttendanceMainActivity screen = Robolectric.buildActivity(TcAttendanceMainActivity.class,
                new Intent(home, TcAttendanceMainActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits for both records in the adapter and at least one laid-out row before the first
        // row's view is taken.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        View clockIn = list.getChildAt(0).findViewById(R.id.ll_time);
        AppTestSupport.assertShown(list, clockIn, screen.findViewById(R.id.tv_date), screen.findViewById(R.id.ncalendarrrr));
        com.dorrafen.psa.leave.ApprovalSteps.snap(screen, "36-clock-in");

        // The posted parameters show that the nearest location, L1, was chosen, and that the
        // device's own latitude was sent rather than the location's.
        clockIn.performClick();
        AppTestSupport.waitFor(() -> server.last("/app/tc/newsave") != null);
        java.util.Map<String, String> sent = server.last("/app/tc/newsave").params;
        assertEquals("Head office", sent.get("location"));
        assertEquals("L1", sent.get("deflocationcode"));
        assertEquals("0", sent.get("clockinouttype"));
        assertEquals("31.2301", sent.get("latitude"));
    }

    @Test
    public void aLocationWithoutRangeIsNeverInRangeOnTheNextFix() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tc/attendancerules", AppTestSupport.rows("[{\"ishasattendrules\":\"1\",\"isovernightwork\":\"1\","
                + "\"firstworkingtime\":\"09000000\",\"lastworkingtime\":\"10000000\",\"firstclosingtime\":\"17000000\","
                + "\"lastclosingtime\":\"23000000\",\"standardclosingtime\":\"18000000\"}]"));
        // the nearest location has no range set, and check "2" keeps locating when out of range
        server.answer("/app/tc/getenablelocation", com.alibaba.fastjson.JSON.parseObject("{\"code\":\"2\",\"check\":\"2\",\"datas\":["
                + "{\"deflocationcode\":\"L1\",\"deflocationdesc\":\"Head office\",\"checkcode\":\"1\",\"range\":\"\","
                + "\"latitude\":\"31.23\",\"longitude\":\"121.47\"},"
                + "{\"deflocationcode\":\"L2\",\"deflocationdesc\":\"Branch\",\"checkcode\":\"1\",\"range\":\"200\","
                + "\"latitude\":\"39.90\",\"longitude\":\"116.40\"}]}"));
        server.seed("/app/tc/newtcrecords", AppTestSupport.rows(
                "[{\"clockinouttype\":\"0\",\"type\":\"0\"},{\"clockinouttype\":\"1\",\"type\":\"0\"}]"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putInt(home.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // This fix is 0.0101 degree of latitude north of L1, about 1.1 km at roughly 111 km per
        // degree, and L2 is still far further away, so L1 stays the nearest.
        LocationClient.setPosition(new BDLocation(31.2401, 121.4701, "9 Nanjing Road"));

        TcAttendanceMainActivity screen = Robolectric.buildActivity(TcAttendanceMainActivity.class,
                new Intent(home, TcAttendanceMainActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.ll_time).performClick();
        // Nothing is awaited here; the counter only lets ten checks pass so the tap's location
        // handling can run.
        int[] idle = {0};
        AppTestSupport.waitFor(() -> ++idle[0] > 10);

        // the device reports its next fix, still about a kilometre from the head office
        java.lang.reflect.Field client = TcAttendanceMainActivity.class.getDeclaredField("locationClient");
        // The screen's locationClient field is read by reflection so the test can ask it for
        // another fix, as the device would.
        client.setAccessible(true);
        ((LocationClient) client.get(screen)).requestLocation();
        idle[0] = 0;
        AppTestSupport.waitFor(() -> ++idle[0] > 10);
        // After both fixes, no save has been posted.
        assertEquals(null, server.last("/app/tc/newsave"));
    }

    @Test
    public void theOldClockTabStopsItsClockWhenLeftAndStartsItOnReturn() throws Exception {
        // a company that clocks in by location ("tc" neither "1" nor "2")
        com.alibaba.fastjson.JSONObject user = com.alibaba.fastjson.JSON.parseObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/seed.json")), "UTF-8")).getJSONArray("users").getJSONObject(0);
        // A new userid and token make this copy a separate account, which logIn then selects by
        // the userid loc.
        user.put("userid", "loc");
        user.put("token", "loc-token");
        user.getJSONObject("display").put("tc", "3");
        server.addUser(user);
        MainActivity1 home = AppTestSupport.logIn("loc", "secret");
        // the home tile "kaoqing" with the new attendance clock off
        TcListMainActivity screen = Robolectric.buildActivity(TcListMainActivity.class,
                new Intent(home, TcListMainActivity.class)).setup().get();
        // it opens on the clock tab
        AppTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fl_tc_content) instanceof ClockFragment);
        ClockFragment clockTab = (ClockFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_tc_content);
        AppTestSupport.waitFor(() -> ticking(clockTab) != null);
        // The thread is kept so the next wait checks that this same thread ends; ticking returns
        // null once a thread stops, so it could not be used for that.
        Thread first = ticking(clockTab);
        AppTestSupport.snap(screen.getWindow(), "36-old-clock");

        screen.findViewById(R.id.rb_statistics).performClick();
        // Switching to the statistics tab must end the clock thread.
        AppTestSupport.waitFor(() -> !first.isAlive());

        screen.findViewById(R.id.rb_clock).performClick();
        // first has already ended, so any live thread found here is a new one started by coming
        // back to the tab.
        AppTestSupport.waitFor(() -> ticking(clockTab) != null);
        AppTestSupport.assertShown(screen.findViewById(R.id.tv_time));
    }

    @Test
    public void theOvertimeClockScreenStopsItsClockWhenLeft() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // the home tile "kaoqing" with the new attendance clock on and overtime closing mode "0"
        org.robolectric.android.controller.ActivityController<TcAttendanceOtActivity> controller =
                Robolectric.buildActivity(TcAttendanceOtActivity.class, new Intent(home, TcAttendanceOtActivity.class)).setup();
        TcAttendanceOtActivity screen = controller.get();
        // clockTimer is read by reflection right after setup, and the test waits until it is
        // running.
        java.lang.reflect.Field field = TcAttendanceOtActivity.class.getDeclaredField("clockTimer");
        field.setAccessible(true);
        Thread clock = (Thread) field.get(screen);
        AppTestSupport.waitFor(() -> clock.isAlive());
        AppTestSupport.assertShown(screen.findViewById(R.id.tv_time));

        // Pause, stop and destroy are driven in that order, and the wait below requires the very
        // thread read earlier to end.
        controller.pause().stop().destroy(); // the user leaves the screen
        AppTestSupport.waitFor(() -> !clock.isAlive());
    }

    /** The clock tab's running clock thread, or null. */
    private static Thread ticking(ClockFragment clockTab) {
        try {
            // cst is read by reflection; a missing or inaccessible field fails the test as an
            // AssertionError.
            java.lang.reflect.Field field = ClockFragment.class.getDeclaredField("cst");
            field.setAccessible(true);
            Thread thread = (Thread) field.get(clockTab);
            // Null covers both an unset field and a thread that has ended, so callers waiting for
            // non-null are waiting for a running clock.
            return thread != null && thread.isAlive() ? thread : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
