package com.dorrafen.psa.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.taskmanager.TaskCoordinationActivity;
import com.dorrafen.psa.activity.taskmanager.activity.TaskCoopEntryActivity;
import com.dorrafen.psa.crm.ListScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 124: the task coordination project list the home tile opens, and a project's tasks from its row. */
@RunWith(RobolectricTestRunner.class)
public class TaskCoordinationListTest {

    private static final String LIST = "/app/taskcoop/projlist";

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
    public void projectsShowAndOpenTheirTasks() {
        server.seed(LIST, AppTestSupport.rows("[{\"proj\":\"P1\",\"projdesc\":\"Metro line\",\"manager\":\"Wang\","
                + "\"sdate\":\"2026-01-01\",\"edate\":\"2026-12-31\",\"message\":\"0\"},"
                + "{\"proj\":\"P2\",\"projdesc\":\"Bridge\",\"manager\":\"Zhao\",\"sdate\":\"2026-02-01\","
                + "\"edate\":\"2026-10-31\",\"message\":\"3\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        TaskCoordinationActivity screen = Robolectric.buildActivity(TaskCoordinationActivity.class,
                new Intent(home, TaskCoordinationActivity.class)).setup().visible().get();

        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) == 2);
        // with no saved list settings the projects come sorted by the default order
        assertEquals("2", server.last(LIST).params.get("sortby"));
        assertEquals("0", server.last(LIST).params.get("sorttype"));
        assertEquals("Metro line", ListScreens.text(screen, R.id.recyclerView, 0, R.id.tv_projdesc));
        assertEquals("Bridge", ListScreens.text(screen, R.id.recyclerView, 1, R.id.tv_projdesc));

        ListScreens.row(screen, R.id.recyclerView, 1).performClick();

        Intent tasks = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskCoopEntryActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("P2", tasks.getStringExtra("proj"));
    }
}
