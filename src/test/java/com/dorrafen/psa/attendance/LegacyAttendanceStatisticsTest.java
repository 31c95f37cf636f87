/*
 * Opens the old clock-in list screen for the logged-in user and switches to its statistics tab,
 * against the server started for each test. With no team, the tab requests the personal list for
 * employee E001. Once a phone book entry names the user as a supervisor, the tab requests the team
 * list instead. A day picked in the calendar then becomes both the day shown and the period sent.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.tc.activity.TcListMainActivity;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.leave.ApprovalSteps;
import com.dorrafen.psa.leave.CalendarSteps;
import com.hyphenate.easemodel.SortModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The old clock-in tile's statistics tab loads the attendance of the chosen range, or a supervisor's team's of a picked day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyAttendanceStatisticsTest {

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
    public void statisticsTabLoadsTheRange() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        TcListMainActivity screen = Robolectric.buildActivity(TcListMainActivity.class,
                new Intent(home, TcListMainActivity.class)).setup().get();
        AppTestSupport.assertShown(screen.findViewById(R.id.rb_clock), screen.findViewById(R.id.rb_statistics));
        // The findlist request is awaited only after the tab is clicked, and it must carry the
        // logged-in employee.
        screen.findViewById(R.id.rb_statistics).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/tc/findlist") != null);
        assertEquals("E001", server.last("/app/tc/findlist").params.get("docemp"));
        AppTestSupport.assertShown(screen.findViewById(R.id.tv_emp), screen.findViewById(R.id.rb_personage),
                screen.findViewById(R.id.rb_department));
        ApprovalSteps.snap(screen, "41-legacy-statistics");
    }

    @Test
    public void aSupervisorPicksAPastDayForTheTeam() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // a phone book entry that the user supervises gives the team tab, which opens on a day
        SortModel report = new SortModel();
        report.setEmployee("E002");
        report.setEmpname("Li Lei");
        report.setImid("");
        report.setSuvisor1("E001");
        new PhoneBookDao(home).insert(report);
        TcListMainActivity screen = Robolectric.buildActivity(TcListMainActivity.class,
                new Intent(home, TcListMainActivity.class)).setup().get();
        screen.findViewById(R.id.rb_statistics).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/tc/finddeptlist") != null);
        // The first team request is sent with type 0.
        assertEquals("0", server.last("/app/tc/finddeptlist").params.get("type"));
        AppTestSupport.assertShown(screen.findViewById(R.id.rb_department), screen.findViewById(R.id.tv_att_week));

        // the day opens the calendar; a day of last month is a past day, whose attendance the tab loads
        screen.findViewById(R.id.tv_att_week).performClick();
        // The returned day string is compared with both the period sent and the text shown, so the
        // two must use the same format.
        String day = CalendarSteps.tapInMonthBefore("28", 2);
        AppTestSupport.waitFor(() -> day.equals(server.last("/app/tc/finddeptlist").params.get("period")));
        assertEquals(day, ((TextView) screen.findViewById(R.id.tv_att_week)).getText().toString());
    }
}
