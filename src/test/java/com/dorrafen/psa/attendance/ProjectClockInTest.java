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
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationMainActivity;
import com.dorrafen.psa.tool.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 42: clock in at a project the device is near. */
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
        LocationClient.setPosition(null);
        server.stop();
    }

    @Test
    public void clockingInAtANearProjectPostsItAndTheDevicePosition() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/projlocation/projsetting", AppTestSupport.rows("[{\"range\":\"500\",\"isstakeholder\":\"0\"}]"));
        server.seed("/app/projlocation/joinlist", AppTestSupport.rows("["
                + "{\"proj\":\"P1\",\"projdesc\":\"Metro line 2\",\"locationdesc\":\"East depot\",\"customername\":\"City Transit\","
                + "\"officeplaceid\":\"OP1\",\"latitude\":\"31.23\",\"longitude\":\"121.47\"},"
                + "{\"proj\":\"P2\",\"projdesc\":\"Harbour bridge\",\"locationdesc\":\"North pier\",\"customername\":\"Port Works\","
                + "\"officeplaceid\":\"OP2\",\"latitude\":\"31.231\",\"longitude\":\"121.471\"}]"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putInt(home.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationClient.setPosition(new BDLocation(31.2301, 121.4701, "1 Bund Road"));
        CommonUtils.saveProjClock(home, "1"); // the user agreed to project clocking before

        // the home tile "projclock_true"
        ProjLocationMainActivity screen = Robolectric.buildActivity(ProjLocationMainActivity.class,
                new Intent(home, ProjLocationMainActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View clockIn = list.getChildAt(0).findViewById(R.id.iv_clock);
        AppTestSupport.assertShown(list, clockIn, list.getChildAt(0).findViewById(R.id.tv_clockres),
                list.getChildAt(1).findViewById(R.id.tv_projdesc), screen.findViewById(R.id.tv_projclock),
                screen.findViewById(R.id.tv_projgps));
        com.dorrafen.psa.leave.ApprovalSteps.snap(screen, "42-project-clock-in");

        clockIn.performClick();
        AppTestSupport.waitFor(() -> server.last("/app/projlocation/clocksave") != null);
        java.util.Map<String, String> sent = server.last("/app/projlocation/clocksave").params;
        assertEquals("P1", sent.get("proj"));
        assertEquals("OP1", sent.get("officeplaceid"));
        assertEquals("0", sent.get("clockinouttype"));
        assertEquals("1 Bund Road", sent.get("location"));
    }
}
