package com.dorrafen.psa.document;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.archiveapps.activity.ArchiveappsMainActivity;
import com.dorrafen.psa.activity.archivebwapps.activity.ArchivebwappsMainActivity;
import com.dorrafen.psa.activity.undoarchiveapps.activity.UndoarchiveappsMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 121: approving archiving, archive borrowing and undo-archiving requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArchiveApproveTest {

    private StandInServer server;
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
    public void approvingOneRequestOfEachListPostsItsTidAndDropsTheRow() throws Exception {
        home = AppTestSupport.logIn("demo", "secret");
        approveSecondRow("/app/tdl/archiveapps", "DCARCHIVE", "Archiving", ArchiveappsMainActivity.class);
        approveSecondRow("/app/tdl/archivebwapps", "DCBORROW", "Borrowing", ArchivebwappsMainActivity.class);
        approveSecondRow("/app/tdl/undoarchiveapps", "DCARVCANCEL", "Undo archiving",
                UndoarchiveappsMainActivity.class);
    }

    private void approveSecondRow(String path, String type, String title, Class<? extends Activity> screenClass)
            throws Exception {
        Activity screen = Steps.openFromHub(home, server, path, "["
                + "{\"reqid\":\"AR001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"archivename\":\"Contracts 2025\",\"projdesc\":\"Bridge\"},"
                + "{\"reqid\":\"AR002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"archivename\":\"Drawings\",\"projdesc\":\"Tunnel\"}]",
                type, title, screenClass, R.id.approve_lv_slv_ht);
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.approve_lv_slv_ht),
                path, 1, 5, "Fine");
        Steps.assertApproved(approve, "Fine", "T2", "T1");
    }
}
