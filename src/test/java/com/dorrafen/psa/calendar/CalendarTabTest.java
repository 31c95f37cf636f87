package com.dorrafen.psa.calendar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.calendar.ProjectCommunicationActivity;
import com.dorrafen.psa.activity.calendar.ProjektfeladatActivity;
import com.dorrafen.psa.activity.leave.Leav_holidayActivity;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.leave.ApprovalSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The home screen's Calendar tab: a day's entries open their document (a project communication with its invitees' names); the Team tab loads the shared calendars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTabTest {

    /**
     * A new server for each test, so seeded answers and recorded requests do not carry over from
     * one test to the next.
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
    public void tappedLeaveEntryOpensTheLeaveAndTeamTabLoadsSharedCalendars() throws Exception {
        // This is the phone book that the communication screen matches invitee ids E7 and E8
        // against, and it is seeded before logging in.
        server.seed("/app/comm/communication", AppTestSupport.rows("[" + person("E7", "Carl") + "," + person("E8", "Dora") + "]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // The schedule is seeded after login and before the tab opens, so the tab's first fetch
        // returns these three rows. The clicks below expect type 1 (PT7) to open the project task
        // screen, type 3 (LV8) the leave screen and type 5 (PC9) the project communication screen.
        server.seed("/app/ca/personalschedulelist", AppTestSupport.rows("["
                + "{\"type\":\"1\",\"reqid\":\"PT7\",\"btime\":\"0900\",\"etime\":\"1200\",\"desc\":\"Deck survey\",\"finished\":\"0\"},"
                + "{\"type\":\"3\",\"reqid\":\"LV8\",\"btime\":\"1300\",\"etime\":\"1800\",\"desc\":\"Sick leave\"},"
                + "{\"type\":\"5\",\"reqid\":\"PC9\",\"btime\":\"1800\",\"etime\":\"1830\",\"desc\":\"Site meeting\"}]"));
        home.findViewById(R.id.main_tab_calendar).performClick();
        // The calendar's list only exists once the tab's content is attached, so the test waits
        // for it before holding a reference to it.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.recyclerView) != null);
        RecyclerView day = home.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> server.last("/app/ca/personalschedulelist") != null);
        AppTestSupport.waitFor(() -> day.getAdapter().getItemCount() == 4); // the day's actions row, then its three entries
        day.scrollToPosition(2); // the month grid leaves the list a small window: the user scrolls to the entry
        // A RecyclerView binds rows lazily, so findViewByPosition returns null until the row
        // scrolled to has been laid out.
        AppTestSupport.waitFor(() -> day.getLayoutManager().findViewByPosition(2) != null);
        android.view.View entry = day.getLayoutManager().findViewByPosition(2);
        AppTestSupport.assertShown(home.findViewById(R.id.tv_single), home.findViewById(R.id.tv_team),
                home.findViewById(R.id.ncalendarrrr), entry.findViewById(R.id.ll_click), entry.findViewById(R.id.tv_desc));
        ApprovalSteps.snap(home, "125-calendar");

        // Position 2 is the second entry, the type 3 leave LV8, and its click must start the leave
        // screen with that reqid as an extra.
        entry.findViewById(R.id.ll_click).performClick();
        Intent leave = AppTestSupport.waitForStart(Leav_holidayActivity.class);
        assertEquals("LV8", leave.getStringExtra("reqid"));

        // the project task entry opens its task with the notes the server keeps
        server.seed("/app/ca/finddetail", AppTestSupport.rows("[{\"date\":\"2026-12-14\",\"btime\":\"09000000\","
                + "\"etime\":\"12000000\",\"proj\":\"P1\",\"projdesc\":\"Bridge\",\"wbs\":\"W1\",\"wbsdesc\":\"Deck\","
                + "\"notes\":\"Measure the deck\",\"edate\":\"2026-12-14\",\"incweekend\":\"0\"}]"));
        // Position 1 is the type 1 entry PT7. The detail answer is seeded before the click because
        // the task screen fetches it as it starts.
        day.getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_click).performClick();
        Intent task = AppTestSupport.waitForStart(ProjektfeladatActivity.class);
        assertEquals("PT7", task.getStringExtra("reqid"));
        // Robolectric only records the started intent, so the activity is built from it here, and
        // running its lifecycle makes it fetch and show the notes.
        ProjektfeladatActivity taskScreen = Robolectric.buildActivity(ProjektfeladatActivity.class, task).setup().get();
        EditText notes = taskScreen.findViewById(R.id.calendar_notes_one);
        AppTestSupport.waitFor(() -> "Measure the deck".equals(notes.getText().toString()));
        AppTestSupport.assertShown(notes);
        ApprovalSteps.snap(taskScreen, "125-project-task");
        // not finished yet, the task is finished from its bottom bar
        AppTestSupport.assertShown(Steps.bottomButton(taskScreen, 23));
        Steps.bottomButton(taskScreen, 23).performClick();
        // Finishing the task posts to finishevent, and the request must name the open task by its
        // reqid.
        AppTestSupport.waitFor(() -> server.last("/app/ca/finishevent") != null);
        assertEquals("PT7", server.last("/app/ca/finishevent").params.get("reqid"));

        // the project communication entry names its invitees from the phone book
        server.seed("/app/ca/finddetail", AppTestSupport.rows("[{\"date\":\"2026-12-14\",\"btime\":\"1800\",\"etime\":\"1830\","
                + "\"proj\":\"P1\",\"projdesc\":\"Bridge\",\"category\":\"C1\",\"categorydesc\":\"Meeting\",\"wbs\":\"W1\","
                + "\"wbsdesc\":\"Deck\",\"location\":\"Site office\",\"invitees\":[{\"empid\":\"E7\"},{\"empid\":\"E8\"}],"
                + "\"notify\":\"0\",\"notes\":\"Agree the pour\",\"photopath\":\"\",\"photoorgpath\":\"\",\"photoid\":\"\","
                + "\"source\":\"0\",\"id\":\"1\",\"uuid\":\"U9\",\"edate\":\"2026-12-14\",\"incweekend\":\"0\",\"isremind\":\"0\"}]"));
        // Position 3, the type 5 entry PC9, lies outside the list's small window, so it is
        // scrolled to and waited for in the same way as position 2.
        day.scrollToPosition(3);
        AppTestSupport.waitFor(() -> day.getLayoutManager().findViewByPosition(3) != null);
        day.getLayoutManager().findViewByPosition(3).findViewById(R.id.ll_click).performClick();
        ProjectCommunicationActivity meeting = Robolectric.buildActivity(ProjectCommunicationActivity.class,
                AppTestSupport.waitForStart(ProjectCommunicationActivity.class)).setup().get();
        TextView invitees = meeting.findViewById(R.id.calendar_invitees);
        // The two invitee ids from finddetail are shown as names from the phone book, joined by a
        // comma with no space, in the order the ids arrive.
        AppTestSupport.waitFor(() -> "Carl,Dora".equals(invitees.getText().toString()));
        AppTestSupport.assertShown(invitees);
        ApprovalSteps.snap(meeting, "125-project-communication");

        // Switching to the Team tab requests listemp for the shared calendars, and that request is
        // expected to carry E001 as docemp.
        home.findViewById(R.id.tv_team).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/ca/listemp") != null);
        assertEquals("E001", server.last("/app/ca/listemp").params.get("docemp"));
    }

    /**
     * The user's display setting tc is "3", so the personal tab runs a clock thread. Leaving for
     * the Team tab must end that thread, and coming back must start a live one again.
     */
    @Test
    public void theTeamTabStopsThePersonalTabsClock() throws Exception {
        // a company that clocks in by location ("tc" neither "1" nor "2"): the personal tab runs a clock
        com.alibaba.fastjson.JSONObject user = com.alibaba.fastjson.JSON.parseObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/seed.json")), "UTF-8")).getJSONArray("users").getJSONObject(0);
        // This is the seed file's first user with a new userid and token, so it can log in next to
        // the stock users. Apart from those two fields, only display.tc differs.
        user.put("userid", "loc");
        user.put("token", "loc-token");
        user.getJSONObject("display").put("tc", "3");
        server.addUser(user);
        MainActivity1 home = AppTestSupport.logIn("loc", "secret");
        home.findViewById(R.id.main_tab_calendar).performClick();
        // ticking returns null until the personal fragment is shown and its thread is alive, so
        // this wait ends at the first running clock.
        AppTestSupport.waitFor(() -> ticking(home) != null);
        // The thread is kept by reference so that the wait below watches this exact thread end,
        // rather than any clock thread.
        Thread personalClock = ticking(home);

        home.findViewById(R.id.tv_team).performClick();
        AppTestSupport.waitFor(() -> !personalClock.isAlive());

        // Back on the personal tab, a live thread has to appear again in whichever personal
        // fragment is then shown.
        home.findViewById(R.id.tv_single).performClick();
        AppTestSupport.waitFor(() -> ticking(home) != null);
    }

    /** The running clock thread of the personal tab shown in the calendar, or null. */
    private static Thread ticking(MainActivity1 home) {
        // The calendar's content fragment is read from its container. Anything other than the
        // personal fragment, including no fragment, yields null.
        android.support.v4.app.Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.ca_frg_main);
        if (!(shown instanceof com.dorrafen.psa.fragment.CalendarPersonalFragment)) {
            return null;
        }
        try {
            // The clock field is private, so it is read by reflection. A renamed or removed field
            // turns into an AssertionError instead of a silent null.
            java.lang.reflect.Field field = com.dorrafen.psa.fragment.CalendarPersonalFragment.class.getDeclaredField("clockAnimator");
            field.setAccessible(true);
            Thread thread = (Thread) field.get(shown);
            // A thread that has ended counts as no clock, which lets the waits above see null once
            // it stops.
            return thread != null && thread.isAlive() ? thread : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens a project communication from a one-entry day and saves it without touching the
     * invitees. The save must still send both ids that the detail answer listed.
     */
    @Test
    public void savingAnOpenedProjectCommunicationKeepsItsInvitees() throws Exception {
        server.seed("/app/comm/communication", AppTestSupport.rows("[" + person("E7", "Carl") + "," + person("E8", "Dora") + "]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/ca/personalschedulelist", AppTestSupport.rows("["
                + "{\"type\":\"5\",\"reqid\":\"PC9\",\"btime\":\"1800\",\"etime\":\"1830\",\"desc\":\"Site meeting\"}]"));
        home.findViewById(R.id.main_tab_calendar).performClick();
        AppTestSupport.waitFor(() -> home.findViewById(R.id.recyclerView) != null);
        RecyclerView day = home.findViewById(R.id.recyclerView);
        // Two rows are expected: the day's actions row and the single entry. The adapter is
        // null-checked because the wait can run before the list has one.
        AppTestSupport.waitFor(() -> day.getAdapter() != null && day.getAdapter().getItemCount() == 2);
        day.scrollToPosition(1);
        AppTestSupport.waitFor(() -> day.getLayoutManager().findViewByPosition(1) != null);
        server.seed("/app/ca/finddetail", AppTestSupport.rows("[{\"date\":\"2026-12-14\",\"btime\":\"1800\",\"etime\":\"1830\","
                + "\"proj\":\"P1\",\"projdesc\":\"Bridge\",\"category\":\"C1\",\"categorydesc\":\"Meeting\",\"wbs\":\"W1\","
                + "\"wbsdesc\":\"Deck\",\"location\":\"Site office\",\"invitees\":[{\"empid\":\"E7\"},{\"empid\":\"E8\"}],"
                + "\"notify\":\"0\",\"notes\":\"Agree the pour\",\"photopath\":\"\",\"photoorgpath\":\"\",\"photoid\":\"\","
                + "\"source\":\"0\",\"id\":\"1\",\"uuid\":\"U9\",\"edate\":\"2026-12-14\",\"incweekend\":\"0\",\"isremind\":\"0\"}]"));
        day.getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_click).performClick();
        ProjectCommunicationActivity meeting = Robolectric.buildActivity(ProjectCommunicationActivity.class,
                AppTestSupport.waitForStart(ProjectCommunicationActivity.class)).setup().get();
        TextView invitees = meeting.findViewById(R.id.calendar_invitees);
        AppTestSupport.waitFor(() -> "Carl,Dora".equals(invitees.getText().toString()));

        // saved without reopening the invitee picker, the entry keeps both invitees
        meeting.findViewById(R.id.layout_nav_bar_action).performClick();
        // The save posts to saveprojcommu, and its invitees parameter must be a JSON array of the
        // ids loaded from finddetail, E7 then E8.
        AppTestSupport.waitFor(() -> server.last("/app/ca/saveprojcommu") != null);
        assertEquals("[\"E7\",\"E8\"]", server.last("/app/ca/saveprojcommu").params.get("invitees"));
    }

    /**
     * Builds one phone book row as JSON. Only empid and empname vary; every other field is fixed,
     * and these tests rely only on the pairing of id and name.
     */
    private static String person(String empid, String name) {
        return "{\"empid\":\"" + empid + "\",\"empname\":\"" + name + "\",\"gender\":\"1\",\"department\":\"Design\","
                + "\"deptcode\":\"D01\",\"persition\":\"Designer\",\"compphone\":\"\",\"privatephone\":\"\",\"compemail\":\"\","
                + "\"privateemail\":\"\",\"webchat\":\"\",\"hiredate\":\"\",\"positivedate\":\"\",\"photopath\":\"\","
                + "\"photoorgpath\":\"\",\"status\":\"1\",\"tags\":[]}";
    }
}
