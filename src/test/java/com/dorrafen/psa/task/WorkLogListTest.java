package com.dorrafen.psa.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.journal.JournalReplyAllDataActivity;
import com.dorrafen.psa.activity.log.activity.LogMainListActivity;
import com.dorrafen.psa.crm.ListScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 122: the personal work log list the home tile opens, and a log's comments from its row. */
@RunWith(RobolectricTestRunner.class)
public class WorkLogListTest {

    private static final String LIST = "/app/log/person";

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
    public void personalLogsShowAndOpenTheirComments() {
        server.seed(LIST, AppTestSupport.rows("[{\"reqid\":\"LG1\",\"empid\":\"E001\",\"title\":\"Site visit report\","
                + "\"status\":\"1\",\"date\":\"2026-12-10\",\"time\":\"0930\",\"comments\":\"2\",\"favorer\":\"1\",\"reader\":\"3\"},"
                + "{\"reqid\":\"LG2\",\"empid\":\"E001\",\"title\":\"Weekly summary\",\"status\":\"0\",\"date\":\"2026-12-11\","
                + "\"time\":\"1700\",\"comments\":\"0\",\"favorer\":\"0\",\"reader\":\"0\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        LogMainListActivity screen = Robolectric.buildActivity(LogMainListActivity.class,
                new Intent(home, LogMainListActivity.class)).setup().visible().get();

        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) == 2);
        assertEquals("0", server.last(LIST).params.get("type"));
        assertEquals("Site visit report", ListScreens.text(screen, R.id.recyclerView, 0, R.id.tv_title));
        assertEquals("Weekly summary", ListScreens.text(screen, R.id.recyclerView, 1, R.id.tv_title));

        ListScreens.row(screen, R.id.recyclerView, 0).performClick();

        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(JournalReplyAllDataActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("LG1", comments.getStringExtra("reqid"));
    }
}
