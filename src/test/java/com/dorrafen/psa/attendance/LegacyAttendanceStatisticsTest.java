/*
 * Logs in, opens the clock-in list screen directly and switches it to its statistics tab. It then
 * checks that the tab requests /app/tc/findlist with docemp E001 for the demo login, and that the
 * employee name and the personal and department choices are on screen before a screenshot is
 * taken.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.tc.activity.TcListMainActivity;
import com.dorrafen.psa.leave.ApprovalSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The old clock-in tile's statistics tab loads the attendance of the chosen range. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyAttendanceStatisticsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server here and stops it after the test, so seeded answers and
        // recorded requests never carry over from one test to the next.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void statisticsTabLoadsTheRange() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        TcListMainActivity screen = Robolectric.buildActivity(TcListMainActivity.class,
                new Intent(home, TcListMainActivity.class)).setup().get();
        // Both tab buttons must be on screen before the statistics one is tapped, so the click
        // goes to a displayed view.
        AppTestSupport.assertShown(screen.findViewById(R.id.rb_clock), screen.findViewById(R.id.rb_statistics));
        screen.findViewById(R.id.rb_statistics).performClick();
        // The request is sent asynchronously after the click, so the test polls until the server
        // has recorded it before reading its parameters.
        AppTestSupport.waitFor(() -> server.last("/app/tc/findlist") != null);
        assertEquals("E001", server.last("/app/tc/findlist").params.get("docemp"));
        AppTestSupport.assertShown(screen.findViewById(R.id.tv_emp), screen.findViewById(R.id.rb_personage),
                screen.findViewById(R.id.rb_department));
        ApprovalSteps.snap(screen, "41-legacy-statistics");
    }
}
