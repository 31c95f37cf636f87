/*
 * Checks the team attendance summary and one employee's month against the server started for each
 * test. The month table comes from a seeded reply with two employees. It is read through two
 * recycler views side by side, names on the left and figures on the right, whose rows match by
 * position. Tapping a name opens the employee screen for that row's empid. The day table is
 * reached through its header, requests with type 0 and reloads for a day picked in the calendar.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceEmpActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSummaryActivity;
import com.dorrafen.psa.leave.ApprovalSteps;
import com.dorrafen.psa.leave.CalendarSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The team attendance tile's month table, and one employee's month from a tapped name; its day table of a picked day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamAttendanceTest {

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
    public void monthTableShowsTheTeamAndOpensAnEmployee() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // The second employee, E22, has latetimes 2, which is checked below in its display form.
        server.answer("/app/tc/newfinddeptlist", JSON.parseObject("{\"code\":\"2\",\"workday\":\"22\",\"datas\":["
                + "{\"empid\":\"E21\",\"empname\":\"Ann Lee\",\"days\":\"22\",\"rate\":\"100%\",\"latetimes\":\"0\"},"
                + "{\"empid\":\"E22\",\"empname\":\"Bob Ho\",\"days\":\"20\",\"rate\":\"91%\",\"latetimes\":\"2\"}]}"));

        TcAttendanceSummaryActivity screen = Robolectric.buildActivity(TcAttendanceSummaryActivity.class,
                new Intent(home, TcAttendanceSummaryActivity.class)).setup().get();
        // the month tab comes in half a second after the screen opens
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.left_container_listview) != null);
        // The containers are looked up only after the wait, because they appear together with the
        // month tab.
        RecyclerView names = screen.findViewById(R.id.left_container_listview);
        RecyclerView figures = screen.findViewById(R.id.right_container_listview);
        // Both columns must hold two laid-out rows, because the second row of each is read by
        // index below.
        AppTestSupport.waitFor(() -> names.getChildCount() == 2 && figures.getChildCount() == 2);
        // The month table is requested with type 1; the day table uses type 0.
        assertEquals("1", server.last("/app/tc/newfinddeptlist").params.get("type"));
        TextView late = figures.getChildAt(1).findViewById(R.id.tv_latetimes);
        assertEquals("2 times", late.getText().toString());
        AppTestSupport.assertShown(screen.findViewById(R.id.tv_monthtopres), screen.findViewById(R.id.tv_daytopres),
                screen.findViewById(R.id.ll_left), screen.findViewById(R.id.tv_date), names.getChildAt(1), late);
        ApprovalSteps.snap(screen, "39-team-attendance");

        // The second name belongs to E22, so the employee screen is expected to request that
        // empid.
        names.getChildAt(1).findViewById(R.id.tv_name).performClick();
        Intent open = AppTestSupport.waitForStart(TcAttendanceEmpActivity.class);
        // Seeded after the tap but before the employee activity is built, so that screen's first
        // request receives this month.
        server.seed("/app/tc/newfindlist", AppTestSupport.rows("[{\"workdays\":\"22\",\"attendancedays\":\"20\",\"rate\":\"91%\"}]"));
        TcAttendanceEmpActivity employee = Robolectric.buildActivity(TcAttendanceEmpActivity.class, open).setup().get();
        AppTestSupport.waitFor(() -> server.last("/app/tc/newfindlist") != null);
        assertEquals("E22", server.last("/app/tc/newfindlist").params.get("empid"));
        AppTestSupport.assertShown(employee.findViewById(R.id.tv_date), employee.findViewById(R.id.ll_left),
                employee.findViewById(R.id.mRecyclerView));
        // shc is waited on rather than checked at once, and the description and title are checked
        // only after it is visible.
        AppTestSupport.waitFor(() -> employee.findViewById(R.id.shc).getVisibility() == android.view.View.VISIBLE);
        AppTestSupport.assertShown(employee.findViewById(R.id.ll_desc), employee.findViewById(R.id.tv_title));
        ApprovalSteps.snap(employee, "39-employee-month");
    }

    @Test
    public void dayTableLoadsAPastDayPickedInTheCalendar() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        TcAttendanceSummaryActivity screen = Robolectric.buildActivity(TcAttendanceSummaryActivity.class,
                new Intent(home, TcAttendanceSummaryActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.left_container_listview) != null);
        // The request made at start has type 1, so waiting for a request with type 0 tells the day
        // load apart from it.
        screen.findViewById(R.id.ll_daytop).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/tc/newfinddeptlist") != null
                && "0".equals(server.last("/app/tc/newfinddeptlist").params.get("type")));
        AppTestSupport.assertShown(screen.findViewById(R.id.tv_day));

        // the day opens the calendar; a day of last month is a past day, whose attendance the table loads
        screen.findViewById(R.id.tv_day).performClick();
        // The same day string must come back as the period sent and as the text of tv_day.
        String day = CalendarSteps.tapInMonthBefore("28", 2);
        AppTestSupport.waitFor(() -> day.equals(server.last("/app/tc/newfinddeptlist").params.get("period")));
        assertEquals(day, ((TextView) screen.findViewById(R.id.tv_day)).getText().toString());
    }
}
