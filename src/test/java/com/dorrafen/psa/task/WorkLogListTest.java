package com.dorrafen.psa.task;

import static org.junit.Assert.assertEquals;
import static com.dorrafen.psa.task.Snap.snap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.journal.JournalAddActivity;
import com.dorrafen.psa.activity.journal.JournalPinglunActivity;
import com.dorrafen.psa.activity.journal.JournalReplyAllDataActivity;
import com.dorrafen.psa.activity.journal.RichEditor;
import com.dorrafen.psa.activity.log.activity.LogMainListActivity;
import com.dorrafen.psa.crm.ListScreens;
import com.dorrafen.psa.dialog.TipDialog;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The personal work log list the home tile opens, a log's detail from its row (liked and commented on), and publishing a new log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkLogListTest {

    /**
     * Path of the personal log list. The list request is checked for type "0", while the publish
     * request at the end sends type "1".
     */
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
        // Two logs of the same employee. Only their titles and order are asserted; the counters
        // just fill the rows.
        server.seed(LIST, AppTestSupport.rows("[{\"reqid\":\"LG1\",\"empid\":\"E001\",\"title\":\"Site visit report\","
                + "\"status\":\"1\",\"date\":\"2026-12-10\",\"time\":\"0930\",\"comments\":\"2\",\"favorer\":\"1\",\"reader\":\"3\"},"
                + "{\"reqid\":\"LG2\",\"empid\":\"E001\",\"title\":\"Weekly summary\",\"status\":\"0\",\"date\":\"2026-12-11\","
                + "\"time\":\"1700\",\"comments\":\"0\",\"favorer\":\"0\",\"reader\":\"0\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // The list screen is built straight from an intent, the way the home tile would start it.
        // It stays alive through the whole test, and the add button is read from it at the end.
        LogMainListActivity screen = Robolectric.buildActivity(LogMainListActivity.class,
                new Intent(home, LogMainListActivity.class)).setup().visible().get();

        // Rows arrive after the asynchronous list request, so the test waits for both the view and
        // its two rows.
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) == 2);
        assertEquals("0", server.last(LIST).params.get("type"));
        assertEquals("Site visit report", ListScreens.text(screen, R.id.recyclerView, 0, R.id.tv_title));
        assertEquals("Weekly summary", ListScreens.text(screen, R.id.recyclerView, 1, R.id.tv_title));

        // A row click starts the detail screen and passes the log's reqid, checked just below.
        ListScreens.row(screen, R.id.recyclerView, 0).performClick();

        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(JournalReplyAllDataActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("LG1", comments.getStringExtra("reqid"));

        // the log's detail: its title and text in a scroll, the like and comment bar at the bottom
        server.seed("/app/log/detail", AppTestSupport.rows("[{\"reqid\":\"LG1\",\"empid\":\"E001\",\"title\":\"Site visit report\","
                + "\"time\":\"0930\",\"content\":\"<p>Deck poured</p>\",\"date\":\"2026-12-10\",\"commcount\":\"2\","
                + "\"proj\":\"\",\"projdesc\":\"\",\"parentid\":\"\",\"path\":\"\",\"wbs\":\"\",\"wbsdesc\":\"\","
                + "\"immutable\":\"1\",\"reportdate\":\"2026-12-10\",\"favorer\":[],\"objector\":[],"
                + "\"reader\":[{\"empid\":\"E002\"}],\"attach\":[]}]"));
        // A fixed code "0" answer for the like, so the click below is accepted and the count goes
        // up.
        server.answer("/app/log/favorer", JSON.parseObject("{\"code\":\"0\"}"));
        // Built from the intent the row started, so the detail request asks for LG1.
        JournalReplyAllDataActivity detail = Robolectric.buildActivity(JournalReplyAllDataActivity.class, comments)
                .setup().visible().get();
        EditText title = detail.findViewById(R.id.et_single_title);
        // The title field fills only after the detail request returns, so waiting on its text also
        // waits for the fetch.
        AppTestSupport.waitFor(() -> "Site visit report".equals(title.getText().toString()));
        assertEquals("LG1", server.last("/app/log/detail").params.get("reqid"));
        // The comment count shows commcount from the detail row, "2". It is not counted from any
        // list.
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_comment_num)).getText().toString());
        AppTestSupport.assertShown(title, detail.findViewById(R.id.tv_single_time), detail.findViewById(R.id.ll_editor),
                detail.findViewById(R.id.ll_zan_bottom), detail.findViewById(R.id.tv_zan_num),
                detail.findViewById(R.id.ll_pinglun_bottom), detail.findViewById(R.id.tv_comment_num));
        snap(detail, "122-work-log-detail");

        // a like, then a comment from the comment screen
        detail.findViewById(R.id.ll_zan_bottom).performClick();
        // The like count goes from 0, the empty favorer array, to 1 once the server accepts the
        // like.
        AppTestSupport.waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.tv_zan_num)).getText().toString()));
        assertEquals("LG1", server.last("/app/log/favorer").params.get("reqid"));
        assertEquals("1", server.last("/app/log/favorer").params.get("newselection"));
        detail.findViewById(R.id.ll_pinglun_bottom).performClick();
        Intent commentIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(JournalPinglunActivity.class.getName(), commentIntent.getComponent().getClassName());
        // Kept as a string so the same reply can be seeded now and sent again, alone, as the
        // reload answer after the delete.
        String firstReply = "{\"from\":\"E002\",\"date\":\"2026-12-10\",\"time\":\"1000\","
                + "\"reqcomment\":\"\",\"content\":\"Photos please\"}";
        // Two comments: one from E002 and one from E001, the author of the log. Only the second
        // row is expected to show a delete icon.
        server.seed("/app/log/commentlist", AppTestSupport.rows("[" + firstReply + ",{\"from\":\"E001\",\"date\":\"2026-12-10\","
                + "\"time\":\"1030\",\"reqcomment\":\"\",\"content\":\"Attached\"}]"));
        JournalPinglunActivity comment = Robolectric.buildActivity(JournalPinglunActivity.class, commentIntent).setup().visible().get();
        ListView commentList = comment.findViewById(R.id.approve_lv_slv_ht);
        // Waits on laid-out children rather than adapter count, so getChildAt below finds real row
        // views.
        AppTestSupport.waitFor(() -> commentList.getChildCount() == 2);
        ((EditText) comment.findViewById(R.id.edit)).setText("Deck looks good");
        View reply = commentList.getChildAt(0);
        AppTestSupport.assertShown(commentList, comment.findViewById(R.id.edit), comment.findViewById(R.id.button),
                reply.findViewById(R.id.img_touxiang), reply.findViewById(R.id.tv_name), reply.findViewById(R.id.tv_hour),
                reply.findViewById(R.id.tv_huifu), reply.findViewById(R.id.img_huifu),
                commentList.getChildAt(1).findViewById(R.id.img_delete));
        snap(comment, "122-work-log-comments");
        // a further page fails to load; deleting the own comment then reloads the list with the one left
        server.answer("/app/log/commentlist", JSON.parseObject("{\"code\":\"1\",\"total\":\"0\",\"msg\":[{\"desc\":\"Busy\"}]}"));
        comment.onLoadMore((PullToRefreshLayout) comment.findViewById(R.id.refresh_view));
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The reload answer after the delete: code "2", total 1, with only the first reply.
        server.answer("/app/log/commentlist", JSON.parseObject("{\"code\":\"2\",\"total\":\"1\",\"datas\":[" + firstReply + "]}"));
        server.answer("/app/log/delcomment", JSON.parseObject("{\"code\":\"0\"}"));
        // The delete icon of row 1, then the confirm button of the dialog that the delete icon
        // opens.
        commentList.getChildAt(1).findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The reload is recognised by start "0": the list is fetched again from its first page
        // instead of paged on.
        AppTestSupport.waitFor(() -> server.last("/app/log/delcomment") != null
                && "0".equals(server.last("/app/log/commentlist").params.get("start")));
        // The counter sits in an array so the lambda can change it. waitFor just lets about ten
        // rounds pass for the reloaded rows to reach the adapter, since the visible count may
        // already match.
        int[] idle = {0};
        AppTestSupport.waitFor(() -> ++idle[0] > 10);
        assertEquals(1, commentList.getAdapter().getCount());
        // The text typed before the failed page and the delete is still in the field, and the
        // button sends it with the log id.
        comment.findViewById(R.id.button).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/log/comment") != null);
        assertEquals("LG1", server.last("/app/log/comment").params.get("reqid"));
        assertEquals("Deck looks good", server.last("/app/log/comment").params.get("comment"));

        // The add button is the first child of the floating menu on the list screen built at the
        // start.
        View addButton = ((ViewGroup) screen.findViewById(R.id.fam_menu)).getChildAt(0);
        AppTestSupport.assertShown(addButton, ListScreens.row(screen, R.id.recyclerView, 0).findViewById(R.id.tv_title));
        addButton.performClick();
        Intent addIntent = shadowOf(screen).getNextStartedActivity();
        // The add screen is started with jump "100".
        assertEquals("100", addIntent.getStringExtra("jump"));
        JournalAddActivity add = Robolectric.buildActivity(JournalAddActivity.class, addIntent).setup().visible().get();
        ((EditText) add.findViewById(R.id.et_personadd_title)).setText("Site visit 12-14");
        RichEditor editor = add.findViewById(R.id.editor);
        editor.setHtml("<p>Checked the deck pour</p>");
        // the page has loaded; the toolbar's indent and outdent buttons each send their own command
        shadowOf(editor).getWebViewClient().onPageFinished(editor, null);
        // The page-finished callback is fired by hand before the clicks. Each toolbar click loads
        // a javascript: URL, and the shadow keeps the last one, so each assertion must follow its
        // own click.
        add.findViewById(R.id.action_indent).performClick();
        assertEquals("javascript:RE.exec('indent');", shadowOf(editor).getLastLoadedUrl());
        add.findViewById(R.id.action_outdent).performClick();
        assertEquals("javascript:RE.exec('outdent');", shadowOf(editor).getLastLoadedUrl());
        // the editor's box (Robolectric's WebView is not laid out itself)
        AppTestSupport.assertShown(add.findViewById(R.id.et_personadd_title), add.findViewById(R.id.ll_editor),
                add.findViewById(R.id.tv_reportdate), add.findViewById(R.id.ll_journaladd_project),
                button(add, 28), button(add, 1));
        snap(add, "122-new-work-log");

        // Button 28 publishes. The wait covers both the request and the add screen finishing after
        // it.
        button(add, 28).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/log/publish") != null && add.isFinishing());
        StandInServer.Request publish = server.last("/app/log/publish");
        assertEquals("Site visit 12-14", publish.params.get("title"));
        assertEquals("<p>Checked the deck pour</p>", publish.params.get("content"));
        // Type "1" on publish, where the list request asked with type "0".
        assertEquals("1", publish.params.get("type"));
    }

    /**
     * Finds a bottom-bar button by the id in its ActionTag, not by position. Every child of the
     * bar must carry an ActionTag, or the cast fails. An id with no match ends the test with an
     * AssertionError naming the id.
     */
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
