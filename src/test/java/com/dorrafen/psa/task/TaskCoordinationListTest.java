/*
 * Follows task coordination from the project list through a project's tasks to a task's team,
 * achievements and chats, and checks the list's paging and settings. Each screen is built from the
 * intent the previous one recorded, once the path it fetches has been seeded or answered. waitFor
 * then polls until the screen's rows are laid out. Where nothing new should appear, a counter that
 * turns true after eleven polls gives the app time to handle an empty page before the count is
 * checked. The last test opens the list settings dialog and checks that the tapped status is saved
 * as a list.
 */
package com.dorrafen.psa.task;

import static org.junit.Assert.assertEquals;
import static com.dorrafen.psa.task.Snap.snap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.taskmanager.AchievementsMainActivity;
import com.dorrafen.psa.activity.taskmanager.TaskCoordDialog;
import com.dorrafen.psa.activity.taskmanager.TaskCoordinationActivity;
import com.dorrafen.psa.activity.taskmanager.TaskCoordinationFragment2;
import com.dorrafen.psa.activity.taskmanager.TaskManagerChatsActivity;
import com.dorrafen.psa.activity.taskmanager.TeamMembersActivity;
import com.dorrafen.psa.activity.taskmanager.activity.TaskCoopEntryActivity;
import com.dorrafen.psa.crm.ListScreens;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The task coordination project list the home tile opens, a project's tasks from its row, a task's team and achievements, and its chats, where a message is sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskCoordinationListTest {

    /**
     * Project list path; every page request, with its sort parameters, is posted here.
     */
    private static final String LIST = "/app/taskcoop/projlist";
    /**
     * Tasks of one project, fetched by TaskCoopEntryActivity with the project code.
     */
    private static final String TASKS = "/app/taskcoop/findoneprojnowbstasklist";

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
    public void projectsShowAndOpenTheirTasksWhoseChatsOpen() throws Exception {
        // Two projects; the second, Bridge, has status0 0, which its row shows as Not started(0).
        server.seed(LIST, AppTestSupport.rows("[{\"proj\":\"P1\",\"projdesc\":\"Metro line\",\"manager\":\"Wang\","
                + "\"sdate\":\"2026-01-01\",\"edate\":\"2026-12-31\",\"message\":\"0\",\"status0\":\"1\",\"status1\":\"2\",\"status2\":\"0\"},"
                + "{\"proj\":\"P2\",\"projdesc\":\"Bridge\",\"manager\":\"Zhao\",\"sdate\":\"2026-02-01\","
                + "\"edate\":\"2026-10-31\",\"message\":\"3\",\"status0\":\"0\",\"status1\":\"4\",\"status2\":\"5\"}]"));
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
        // The label puts the count in brackets and keeps a trailing space.
        assertEquals("Not started(0) ", ListScreens.text(screen, R.id.recyclerView, 1, R.id.tv_status0));
        View project = ListScreens.row(screen, R.id.recyclerView, 1);
        AppTestSupport.assertShown(screen.findViewById(R.id.recyclerView), project.findViewById(R.id.tv_projdesc),
                project.findViewById(R.id.tv_status2), project.findViewById(R.id.tv_manager));

        // Tapping Bridge is expected to start the task screen with proj P2.
        ListScreens.row(screen, R.id.recyclerView, 1).performClick();

        Intent tasks = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskCoopEntryActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("P2", tasks.getStringExtra("proj"));

        // Seeded after the click but before the task screen is built, which is when the screen
        // fetches its tasks.
        server.seed(TASKS, AppTestSupport.rows("[{\"uuid\":\"U1\",\"proj\":\"P2\",\"wbs\":\"W1\",\"task\":\"T1\","
                + "\"taskdesc\":\"Pour deck\",\"trendscount\":\"2\",\"filecount\":\"1\",\"role\":\"0\","
                + "\"sdate\":\"2026-03-01\",\"edate\":\"2026-04-01\"},"
                + "{\"uuid\":\"U2\",\"proj\":\"P2\",\"wbs\":\"W1\",\"task\":\"T2\",\"taskdesc\":\"Lay cables\","
                + "\"trendscount\":\"0\",\"filecount\":\"0\",\"role\":\"1\",\"sdate\":\"2026-05-01\",\"edate\":\"2026-06-01\"}]"));
        TaskCoopEntryActivity entry = Robolectric.buildActivity(TaskCoopEntryActivity.class, tasks).setup().visible().get();
        AppTestSupport.waitFor(() -> ListScreens.rowCount(entry, R.id.recyclerView) == 2);
        assertEquals("P2", server.last(TASKS).params.get("proj"));
        // Row 0 is Pour deck, with uuid U1 and task T1; the later screens are expected to send
        // these values.
        View task = ListScreens.row(entry, R.id.recyclerView, 0);
        assertEquals("Pour deck", ((TextView) task.findViewById(R.id.tv_taskdesc)).getText().toString());
        AppTestSupport.assertShown(task.findViewById(R.id.tv_taskdesc), task.findViewById(R.id.tv_msgres),
                task.findViewById(R.id.ll_msg), task.findViewById(R.id.ll_file), task.findViewById(R.id.ll_more),
                entry.findViewById(R.id.et_search));
        snap(entry, "124-task-coordination");

        // The chats intent is kept and built only at the end, after the team and achievements
        // screens.
        task.findViewById(R.id.tv_msgres).performClick();
        Intent chats = shadowOf(entry).getNextStartedActivity();
        assertEquals(TaskManagerChatsActivity.class.getName(), chats.getComponent().getClassName());
        assertEquals("U1", chats.getStringExtra("uuid"));

        // the task's team from its More menu
        task.findViewById(R.id.ll_more).performClick();
        // The More menu is a popup window, found through the application shadow as the latest one
        // shown; its list holds two entries, the team at 0 and the achievements at 1.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_listview);
        assertEquals(2, menu.getAdapter().getCount());
        // The clicked view comes from the adapter, so the item listener gets a real row.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent team = shadowOf(entry).getNextStartedActivity();
        assertEquals(TeamMembersActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("U1", team.getStringExtra("uuid"));
        server.seed("/app/taskcoop/findteamlist", AppTestSupport.rows("[{\"empid\":\"E001\",\"empname\":\"Demo User\","
                + "\"plantime\":\"40\",\"realtime\":\"12\"},{\"empid\":\"E002\",\"empname\":\"Li Lei\",\"plantime\":\"20\","
                + "\"realtime\":\"5\"}]"));
        TeamMembersActivity members = Robolectric.buildActivity(TeamMembersActivity.class, team).setup().visible().get();
        ListView memberList = members.findViewById(R.id.approve_lv_slv_ht);
        AppTestSupport.waitFor(() -> memberList.getChildCount() == 2);
        assertEquals("U1", server.last("/app/taskcoop/findteamlist").params.get("uuid"));
        AppTestSupport.assertShown(memberList, memberList.getChildAt(1).findViewById(R.id.tv_name),
                memberList.getChildAt(1).findViewById(R.id.tv_plantime));
        // the next page comes back empty (members were removed meanwhile): the two shown stay
        server.seed("/app/taskcoop/findteamlist", AppTestSupport.rows("[]"));
        // Asks for the next page directly, as pulling up the list would.
        members.onLoadMore((PullToRefreshLayout) members.findViewById(R.id.refresh_view));
        // A start of 2 is the offset after the two members already shown.
        AppTestSupport.waitFor(() -> "2".equals(server.last("/app/taskcoop/findteamlist").params.get("start")));
        // No change should show, so there is nothing to wait for; the counter makes waitFor poll
        // eleven times before the count is checked.
        int[] idle = {0};
        AppTestSupport.waitFor(() -> ++idle[0] > 10);
        // The empty page leaves the two members in place instead of clearing them.
        assertEquals(2, memberList.getAdapter().getCount());

        // the task's achievements from its More menu: each status word readable on its badge
        task.findViewById(R.id.ll_more).performClick();
        ListView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_listview);
        more.performItemClick(more.getAdapter().getView(1, null, more), 1, 1);
        Intent gains = shadowOf(entry).getNextStartedActivity();
        assertEquals(AchievementsMainActivity.class.getName(), gains.getComponent().getClassName());
        // Statuses 0 and 2 are the two badges that are checked as Open and Approved.
        server.seed("/app/taskcoop/gainslist", AppTestSupport.rows("[{\"delivlineid\":\"D1\",\"delivcode\":\"A-01\","
                + "\"delivdesc\":\"Deck drawings\",\"principal\":\"Wang\",\"delivafdate\":\"2026-04-01\",\"status\":\"0\"},"
                + "{\"delivlineid\":\"D2\",\"delivcode\":\"A-02\",\"delivdesc\":\"Pour record\",\"principal\":\"Zhao\","
                + "\"actualdate\":\"2026-03-20\",\"status\":\"2\"}]"));
        AchievementsMainActivity achievements = Robolectric.buildActivity(AchievementsMainActivity.class, gains).setup().visible().get();
        RecyclerView gainList = achievements.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> gainList.getChildCount() == 2);
        // Achievements are fetched with the task code T1, not the uuid.
        assertEquals("T1", server.last("/app/taskcoop/gainslist").params.get("task"));
        TextView open = gainList.getChildAt(0).findViewById(R.id.tv_status);
        TextView approved = gainList.getChildAt(1).findViewById(R.id.tv_status);
        assertEquals("Open", open.getText().toString());
        assertEquals("Approved", approved.getText().toString());
        AppTestSupport.assertShown(open, approved);
        snap(achievements, "124-task-achievements");

        // the task's chats: two messages under the task's title, and a new one sent from the input at the bottom
        server.answer("/app/taskcoop/trendslist", JSON.parseObject("{\"code\":\"2\",\"total\":\"2\","
                + "\"taskdesc\":\"Pour deck\",\"pmwbs_path\":\"Bridge/Deck\",\"status\":\"0\",\"role\":\"0\",\"datas\":["
                + "{\"trendsid\":\"TR1\",\"empid\":\"E002\",\"content\":\"Formwork is up\",\"date\":\"2026-03-02\","
                + "\"time\":\"0930\",\"type\":\"1\",\"source\":\"0\",\"showcancel\":\"0\",\"attach\":[],\"details\":[]},"
                + "{\"trendsid\":\"TR2\",\"empid\":\"E001\",\"content\":\"Pour on Friday\",\"date\":\"2026-03-03\","
                + "\"time\":\"1015\",\"type\":\"1\",\"source\":\"1\",\"showcancel\":\"1\",\"attach\":[],\"details\":[]}]}"));
        // Built from the intent recorded when the task's message area was tapped.
        TaskManagerChatsActivity chat = Robolectric.buildActivity(TaskManagerChatsActivity.class, chats).setup().visible().get();
        ListView messages = chat.findViewById(R.id.lv_taskmanagertiumesheet);
        AppTestSupport.waitFor(() -> messages.getChildCount() == 2);
        assertEquals("U1", server.last("/app/taskcoop/trendslist").params.get("uuid"));
        View first = messages.getChildAt(0);
        assertEquals("Formwork is up", ((TextView) first.findViewById(R.id.tv_text_taskdesc)).getText().toString());
        assertEquals("Pour deck", ((TextView) chat.findViewById(R.id.tv_taskdesc)).getText().toString());
        EditText input = chat.findViewById(R.id.ed_input_edit);
        input.setText("Concrete booked");
        AppTestSupport.assertShown(first.findViewById(R.id.tv_text_taskdesc), first.findViewById(R.id.tv_task_date),
                messages.getChildAt(1).findViewById(R.id.tv_text_taskdesc), chat.findViewById(R.id.tv_taskdesc),
                input, chat.findViewById(R.id.iv_sendmessage));
        snap(chat, "124-task-chats");
        chat.findViewById(R.id.iv_sendmessage).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/taskcoop/sendtrends") != null);
        assertEquals("Concrete booked", server.last("/app/taskcoop/sendtrends").params.get("content"));
        assertEquals("U1", server.last("/app/taskcoop/sendtrends").params.get("uuid"));
        // the sent message comes back as a third row and the input empties
        AppTestSupport.waitFor(() -> messages.getChildCount() == 3);
        assertEquals("Concrete booked", ((TextView) messages.getChildAt(2).findViewById(R.id.tv_text_taskdesc)).getText().toString());
        // The input is emptied once the message has been sent.
        assertEquals("", input.getText().toString());
        snap(chat, "124-task-chats-sent");
    }

    @Test
    public void anEmptyNextPageKeepsTheProjectsShown() throws Exception {
        // Twelve rows make a first page out of a total of thirteen, so the list has more to ask
        // for.
        StringBuilder page = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            page.append(i > 1 ? "," : "").append("{\"proj\":\"P").append(i).append("\",\"projdesc\":\"Project ").append(i)
                    .append("\",\"manager\":\"Wang\",\"sdate\":\"2026-01-01\",\"edate\":\"2026-12-31\",\"message\":\"0\"}");
        }
        // a first page of twelve of thirteen projects
        server.answer(LIST, JSON.parseObject("{\"code\":\"2\",\"total\":\"13\",\"datas\":[" + page + "]}"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        TaskCoordinationActivity screen = Robolectric.buildActivity(TaskCoordinationActivity.class,
                new Intent(home, TaskCoordinationActivity.class)).setup().visible().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) == 12);

        // the thirteenth was closed meanwhile: the next page comes back empty
        server.answer(LIST, JSON.parseObject("{\"code\":\"2\",\"total\":\"12\",\"datas\":[]}"));
        // The project list is the screen's first fragment; its onLoadMore is called directly with
        // the screen's refresh view.
        TaskCoordinationFragment2 list = (TaskCoordinationFragment2) screen.getSupportFragmentManager().getFragments().get(0);
        list.onLoadMore((PullToRefreshLayout) screen.findViewById(R.id.refreshView));
        // A start of 12 is the offset after the twelve rows shown.
        AppTestSupport.waitFor(() -> "12".equals(server.last(LIST).params.get("start")));
        int[] idle = {0};
        AppTestSupport.waitFor(() -> ++idle[0] > 10);
        // The empty page keeps all twelve rows, with Project 1 still first.
        assertEquals(12, ListScreens.rowCount(screen, R.id.recyclerView));
        assertEquals("Project 1", ListScreens.text(screen, R.id.recyclerView, 0, R.id.tv_projdesc));
    }

    @Test
    public void listSettingsWithoutAStatusListSaveTheTappedStatus() throws Exception {
        server.seed(LIST, AppTestSupport.rows("[{\"proj\":\"P1\",\"projdesc\":\"Metro line\",\"manager\":\"Wang\","
                + "\"sdate\":\"2026-01-01\",\"edate\":\"2026-12-31\",\"message\":\"0\"}]"));
        // saved settings from a user who never chose a task status
        server.seed("/app/taskcoop/settinginfo", AppTestSupport.rows("[{\"sortby\":\"1\",\"sorttype\":\"0\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        TaskCoordinationActivity screen = Robolectric.buildActivity(TaskCoordinationActivity.class,
                new Intent(home, TaskCoordinationActivity.class)).setup().visible().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) == 1);

        // The action button fetches the saved settings before it shows the dialog.
        screen.findViewById(R.id.layout_nav_bar_action).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/taskcoop/settinginfo") != null);
        // The dialog appears after the settings arrive; the extra polls give it time to be shown.
        int[] idle = {0};
        AppTestSupport.waitFor(() -> ++idle[0] > 10);
        // Picked by type from all the dialogs the shadow has seen shown.
        android.app.Dialog settings = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof TaskCoordDialog).findFirst().get();
        settings.findViewById(R.id.tv_taskstatus1).performClick();
        settings.findViewById(R.id.tv_save).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/taskcoop/savesettinginfo") != null);
        // With no status list saved, only the tapped status is posted, as a JSON array.
        assertEquals("[\"1\"]", server.last("/app/taskcoop/savesettinginfo").params.get("status"));
    }
}
