/*
 * Covers three announcement screens with Robolectric and the server from AppTestSupport, after a
 * login. One test opens the list and then an announcement's web page, checking the bulletin URL,
 * the mixed-content setting, and how outside links and the server's own links are handled. A
 * second serves a first page of six with a total of seven, then an empty next page, and checks
 * that loading more keeps the six rows. A third ticks one of two bulletin requests, approves it
 * through the comment dialog, and checks that only that request's tid is posted and that one row
 * remains after the reload.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.announcement.AnnouncementActivity;
import com.dorrafen.psa.activity.announcement.Announcement_DetailActivity;
import com.dorrafen.psa.activity.announcement.NoticeappsApproveListActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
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

/** Reading announcements, approving bulletin requests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnouncementTest {

    /**
     * Created in setUp and stopped in tearDown, so each test seeds its own replies.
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
    public void announcementsListAndOpenOne() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        // M1 is unread ("0") and M2 read; the first row's subject and read count are checked
        // below.
        server.seed("/app/bu/findlist", AppTestSupport.rows("[{\"msgid\":\"M1\",\"msgsubject\":\"Office closed Friday\","
                + "\"hasread\":\"0\",\"publishdt\":\"2026-12-10\",\"readempcount\":\"4\",\"publishbyid\":\"E1\"},"
                + "{\"msgid\":\"M2\",\"msgsubject\":\"New canteen\",\"hasread\":\"1\",\"publishdt\":\"2026-12-09\","
                + "\"readempcount\":\"9\",\"publishbyid\":\"E1\"}]"));

        // Built with no intent, since the list needs only the login made above.
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);

        View row = Screens.shownRow(list, 0);
        assertEquals("Office closed Friday", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_readempcount)).getText().toString());
        AppTestSupport.assertShown(list, row.findViewById(R.id.tv_desc), row.findViewById(R.id.tv_readempcount),
                screen.findViewById(R.id.et_search));
        Screens.snap(screen, "25-announcements");

        // Clicking row 0 starts the detail with that row's msgid, M1.
        list.performItemClick(row, 0, 0);
        Intent detail = AppTestSupport.waitForStart(Announcement_DetailActivity.class);
        assertEquals("M1", detail.getStringExtra("msgid"));

        // the announcement's page: a link in it to an outside site opens in the browser, one to the server's own
        // pages opens in the page, and a secure page loads no plain-text parts
        Announcement_DetailActivity page = Robolectric.buildActivity(Announcement_DetailActivity.class, detail).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The page loads the bulletin URL with the session token and the msgid as its last
        // parameter.
        String bulletin = shadowOf(web).getLastLoadedUrl();
        assertTrue(bulletin, bulletin.contains("/h5/bu/findbulletin?token=") && bulletin.endsWith("&msgid=M1"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // An outside link is not loaded in the view: the last loaded URL stays the bulletin, and a
        // VIEW intent carries the link instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example.org/story");
        assertEquals(bulletin, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example.org/story", browser.getDataString());
        // Built from the part of the bulletin URL before "/h5/", so it points at the same server
        // as the page.
        String own = bulletin.substring(0, bulletin.indexOf("/h5/")) + "/h5/bu/findbulletin?msgid=M2";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        // A link to the server's own pages loads in the view itself.
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loadingMoreWhenNoMoreAreLeftKeepsTheShownAnnouncements() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        StringBuilder page = new StringBuilder();
        // Builds six items, M1 to M6, with a comma before every item after the first.
        for (int i = 1; i <= 6; i++) {
            page.append(i > 1 ? "," : "").append("{\"msgid\":\"M").append(i).append("\",\"msgsubject\":\"Notice ")
                    .append(i).append("\",\"hasread\":\"1\",\"publishdt\":\"2026-12-10\",\"readempcount\":\"1\"}");
        }
        // a first page of six of seven announcements
        server.answer("/app/bu/findlist", com.alibaba.fastjson.JSON.parseObject(
                "{\"code\":\"2\",\"total\":\"7\",\"datas\":[" + page + "]}"));
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 6);

        // the seventh was withdrawn meanwhile: the next page comes back empty
        server.answer("/app/bu/findlist", com.alibaba.fastjson.JSON.parseObject(
                "{\"code\":\"2\",\"total\":\"6\",\"datas\":[]}"));
        // Calls the load-more handler directly, as a pull at the list's end would.
        screen.onLoadMore((PullToRefreshLayout) screen.findViewById(R.id.refresh_view));
        // The next request asks from start "6", the number of rows already shown.
        AppTestSupport.waitFor(() -> "6".equals(server.last("/app/bu/findlist").params.get("start")));
        int[] idle = {0};
        // Ten polling rounds let the empty reply be applied before the rows are counted.
        AppTestSupport.waitFor(() -> ++idle[0] > 10);
        assertEquals(6, list.getAdapter().getCount());
        // The first row still reads "Notice 1", so the empty page neither cleared nor replaced the
        // list.
        assertEquals("Notice 1", ((TextView) Screens.shownRow(list, 0).findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void bulletinApprovalPostsOnlyTheSelectedRequest() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/noticeapps", AppTestSupport.rows("[{\"tid\":\"T1\",\"reqid\":\"R1\",\"empname\":\"Ann\","
                + "\"docdesc\":\"Holiday notice\",\"reqdate\":\"2026-12-01\",\"readflag\":\"0\"},"
                + "{\"tid\":\"T2\",\"reqid\":\"R2\",\"empname\":\"Bob\",\"docdesc\":\"Fire drill\","
                + "\"reqdate\":\"2026-12-02\",\"readflag\":\"1\"}]"));

        NoticeappsApproveListActivity screen = Robolectric.buildActivity(NoticeappsApproveListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The list request must carry an approver parameter.
        assertTrue(server.last("/app/tdl/noticeapps").params.containsKey("approver"));

        // nothing starts selected on a fresh install; tick the second request
        View tick = Screens.shownItem(list, 1).findViewById(R.id.linear_check);
        // Button id 5 is the approve action in the bottom bar.
        AppTestSupport.assertShown(list, tick, button(screen, 5));
        tick.performClick();
        Screens.snap(screen, "26-bulletin-approval");
        // Approve first opens a comment dialog; its OK button sends the request.
        button(screen, 5).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        comment.findViewById(R.id.btn_docdescOk).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);

        String docids = server.last("/app/tdl/appdocs").params.get("docids");
        // docids is a JSON list of quoted tids; it must hold T2, the ticked one, and not T1.
        assertTrue(docids, docids.contains("\"T2\"") && !docids.contains("\"T1\""));
        // after the reload only the other request is left
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * Finds the bottom-bar child whose ButtonTag id matches, and throws an AssertionError naming
     * the id when none does, so a missing button fails the test.
     */
    private static View button(android.app.Activity screen, int id) {
        LinearLayout bar = screen.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((ButtonTag) bar.getChildAt(i).getTag()).getId() == id) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + id);
    }
}
