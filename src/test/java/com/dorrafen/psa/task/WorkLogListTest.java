package com.dorrafen.psa.task;

import static org.junit.Assert.assertEquals;
import static com.dorrafen.psa.task.Snap.snap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.journal.JournalAddActivity;
import com.dorrafen.psa.activity.journal.JournalReplyAllDataActivity;
import com.dorrafen.psa.activity.journal.RichEditor;
import com.dorrafen.psa.activity.log.activity.LogMainListActivity;
import com.dorrafen.psa.crm.ListScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 122: the personal work log list the home tile opens, a log's comments from its row, and publishing a new log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void personalLogsShowAndOpenTheirCommentsAndANewLogPublishes() throws Exception {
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

        View addButton = ((ViewGroup) screen.findViewById(R.id.fam_menu)).getChildAt(0);
        AppTestSupport.assertShown(addButton, ListScreens.row(screen, R.id.recyclerView, 0).findViewById(R.id.tv_title));
        addButton.performClick();
        Intent addIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("100", addIntent.getStringExtra("jump"));
        JournalAddActivity add = Robolectric.buildActivity(JournalAddActivity.class, addIntent).setup().visible().get();
        ((EditText) add.findViewById(R.id.et_personadd_title)).setText("Site visit 12-14");
        ((RichEditor) add.findViewById(R.id.editor)).setHtml("<p>Checked the deck pour</p>");
        // the editor's box (Robolectric's WebView is not laid out itself)
        AppTestSupport.assertShown(add.findViewById(R.id.et_personadd_title), add.findViewById(R.id.ll_editor),
                add.findViewById(R.id.tv_reportdate), add.findViewById(R.id.ll_journaladd_project),
                button(add, 28), button(add, 1));
        snap(add, "122-new-work-log");

        button(add, 28).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/log/publish") != null && add.isFinishing());
        StandInServer.Request publish = server.last("/app/log/publish");
        assertEquals("Site visit 12-14", publish.params.get("title"));
        assertEquals("<p>Checked the deck pour</p>", publish.params.get("content"));
        assertEquals("1", publish.params.get("type"));
    }

    private static View button(Activity screen, int id) {
        ViewGroup bar = screen.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((ActionTag) bar.getChildAt(i).getTag()).getId() == id) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + id);
    }
}
