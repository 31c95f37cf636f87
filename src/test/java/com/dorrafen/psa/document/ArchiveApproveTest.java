/*
 * Runs the archiving, archive-borrowing and undo-archiving approval lists through shared helpers,
 * each list opened from the approval hub by its path and type. The first test approves the second
 * row of each list, then opens the remaining undo-archiving row and rejects it with a comment. The
 * second test, for each list, approves the last held row in its detail while the server reports
 * one more request, and follows Next to that request. The home field is set by each test's login
 * and used by both helpers.
 */
package com.dorrafen.psa.document;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.archiveapps.activity.ArchiveappsDetailActivity;
import com.dorrafen.psa.activity.archiveapps.activity.ArchiveappsMainActivity;
import com.dorrafen.psa.activity.archivebwapps.activity.ArchivebwappsDetailActivity;
import com.dorrafen.psa.activity.archivebwapps.activity.ArchivebwappsMainActivity;
import com.dorrafen.psa.activity.undoarchiveapps.activity.UndoarchiveappsDetailActivity;
import com.dorrafen.psa.activity.undoarchiveapps.activity.UndoarchiveappsMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving archiving, archive borrowing and undo-archiving requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArchiveApproveTest {

    private StandInServer server;
    /**
     * Set by each test's login; both helpers open their lists from it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void approvingOneRequestOfEachListPostsItsTidAndAnUndoArchiveDetailRejectsTheOther() throws Exception {
        home = AppTestSupport.logIn("demo", "secret");
        approveSecondRow("/app/tdl/archiveapps", "DCARCHIVE", "Archiving", ArchiveappsMainActivity.class);
        approveSecondRow("/app/tdl/archivebwapps", "DCBORROW", "Borrowing", ArchivebwappsMainActivity.class);
        // Kept because its remaining row is opened below.
        Activity undo = approveSecondRow("/app/tdl/undoarchiveapps", "DCARVCANCEL", "Undo archiving",
                UndoarchiveappsMainActivity.class);

        // the row left opens its detail with the archive's documents, and is rejected there
        server.seed("/app/tdl/undoarchiveentry", AppTestSupport.rows("[{\"reqid\":\"AR001\",\"tid\":\"T1\","
                + "\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\",\"archivename\":\"Contracts 2025\","
                + "\"notes\":\"Filed by mistake\",\"showtransfer\":\"0\",\"docs\":["
                + "{\"uuid\":\"U1\",\"docnum\":\"DOC-1\",\"docname\":\"Bridge contract\",\"count\":\"1\"},"
                + "{\"uuid\":\"U2\",\"docnum\":\"DOC-2\",\"docname\":\"Tunnel contract\",\"count\":\"2\"}]}]"));
        // Row 0 is the one left after the approval; its linear_top area opens the detail.
        Steps.row(undo.findViewById(R.id.approve_lv_slv_ht), 0).findViewById(R.id.linear_top).performClick();
        Activity detail = Robolectric.buildActivity(UndoarchiveappsDetailActivity.class,
                AppTestSupport.waitForStart(UndoarchiveappsDetailActivity.class)).setup().get();
        ListView docs = detail.findViewById(R.id.listView);
        Steps.waitForRows(docs, 2);
        Steps.snap(detail, "UndoarchiveDetail");
        AppTestSupport.assertShown(detail.findViewById(R.id.tv_archivenameres), detail.findViewById(R.id.tv_archivename),
                Steps.row(docs, 1), Steps.bottomButton(detail, 6));

        Steps.bottomButton(detail, 6).performClick();
        Steps.comment("Keep it");
        AppTestSupport.waitFor(() -> server.last("/app/tdl/rejdocs") != null);
        // The reject sends that request's tid as a JSON array, with the typed comment as memo.
        assertEquals("[\"T1\"]", server.last("/app/tdl/rejdocs").params.get("tids"));
        assertEquals("Keep it", server.last("/app/tdl/rejdocs").params.get("memo"));
    }

    @Test
    public void approvingTheLastHeldRequestInItsDetailOffersTheNextOfItsOwnList() throws Exception {
        home = AppTestSupport.logIn("demo", "secret");
        // Each call takes the list path, its type, the list and detail screens, and the detail's
        // own path.
        approveLastHeldInDetail("/app/tdl/archiveapps", "DCARCHIVE", ArchiveappsMainActivity.class,
                ArchiveappsDetailActivity.class, "/app/tdl/archiveentry");
        approveLastHeldInDetail("/app/tdl/archivebwapps", "DCBORROW", ArchivebwappsMainActivity.class,
                ArchivebwappsDetailActivity.class, "/app/tdl/archivebwentry");
        approveLastHeldInDetail("/app/tdl/undoarchiveapps", "DCARVCANCEL", UndoarchiveappsMainActivity.class,
                UndoarchiveappsDetailActivity.class, "/app/tdl/undoarchiveentry");
    }

    /**
     * The list holds two of three requests; the second, approved in its detail, brings the page after them from the
     * list's own path, and Next opens the request that page holds.
     */
    private void approveLastHeldInDetail(String path, String type, Class<? extends Activity> screenClass,
            Class<? extends Activity> detailClass, String detailPath) throws Exception {
        // %1$d lets one argument fill both reqid and tid: format(row, 2) gives AR002 and T2.
        String row = "{\"reqid\":\"AR00%1$d\",\"tid\":\"T%1$d\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"archivename\":\"Contracts 2025\"}";
        // Total 3 with two rows, so one request lies beyond what the list holds.
        server.answer(path, JSON.parseObject("{\"code\":\"2\",\"total\":3,\"datas\":["
                + String.format(row, 1) + "," + String.format(row, 2) + "]}"));
        // Passes an empty row array and the type as the title; the rows the list shows come from
        // the reply set just above.
        Activity screen = Steps.openFromHub(home, server, path, "[]", type, type, screenClass, R.id.approve_lv_slv_ht);
        server.seed(detailPath, AppTestSupport.rows("[" + String.format(row, 2) + "]"));
        // Row 1, the last one held, opens its detail, answered with row 2 as seeded above.
        Steps.row(screen.findViewById(R.id.approve_lv_slv_ht), 1).findViewById(R.id.linear_top).performClick();
        Activity detail = Robolectric.buildActivity(detailClass, AppTestSupport.waitForStart(detailClass)).setup().get();
        ViewGroup bar = detail.findViewById(R.id.ll_bottombutton);
        // More than one child means the detail's action buttons are built.
        AppTestSupport.waitFor(() -> bar.getChildCount() > 1);

        // The page after the held rows, row 3 with total 2, answered before the approval that asks
        // for it.
        server.answer(path, JSON.parseObject("{\"code\":\"2\",\"total\":2,\"datas\":[" + String.format(row, 3) + "]}"));
        Steps.bottomButton(detail, 5).performClick();
        Steps.comment("Fine");
        // After the approval the bar keeps a single button, pressed below as Next.
        AppTestSupport.waitFor(() -> bar.getChildCount() == 1);
        Steps.snap(detail, type + "-detail-next");
        Steps.bottomButton(detail, 7).performClick();
        // Next loads the detail of AR003, the request from that page.
        AppTestSupport.waitFor(() -> "AR003".equals(server.last(detailPath).params.get("reqid")));
    }

    private Activity approveSecondRow(String path, String type, String title, Class<? extends Activity> screenClass)
            throws Exception {
        Activity screen = Steps.openFromHub(home, server, path, "["
                + "{\"reqid\":\"AR001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"archivename\":\"Contracts 2025\",\"projdesc\":\"Bridge\"},"
                + "{\"reqid\":\"AR002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"archivename\":\"Drawings\",\"projdesc\":\"Tunnel\"}]",
                type, title, screenClass, R.id.approve_lv_slv_ht);
        // Acts on row 1 with bottom button 5 and the comment Fine, and returns the
        // StandInServer.Request that is checked next.
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.approve_lv_slv_ht),
                path, 1, 5, "Fine");
        Steps.assertApproved(approve, "Fine", "T2", "T1");
        return screen;
    }
}
