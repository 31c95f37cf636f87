package com.dorrafen.psa.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.archivebwapps.activity.ArchivebwappsMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Job 121: approving archive borrowing from the approval hub. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveBorrowApproveTest {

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
    public void approvingOneBorrowingPostsItsTidAndDropsTheRow() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/archivebwapps", AppTestSupport.rows("["
                + "{\"reqid\":\"BW001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"archivename\":\"Contracts 2025\",\"projdesc\":\"Bridge\"},"
                + "{\"reqid\":\"BW002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"archivename\":\"Drawings\",\"projdesc\":\"Tunnel\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "DCBORROW", "Borrowing", "2");
        Intent intent = AppTestSupport.waitForStart(ArchivebwappsMainActivity.class);
        Activity screen = Robolectric.buildActivity(ArchivebwappsMainActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);

        list.getAdapter().getView(1, null, list).findViewById(R.id.linear_check).performClick();
        bottomButton(screen, 5).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.write_docdes)).setText("Fine");
        comment.findViewById(R.id.btn_docdescOk).performClick();

        AppTestSupport.waitFor(() -> server.requests().stream()
                .filter(r -> r.path.equals("/app/tdl/archivebwapps")).count() == 2 && list.getAdapter().getCount() == 1);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Fine", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T2\""));
        assertTrue(!approve.params.get("docids").contains("\"T1\""));
    }

    private static View bottomButton(Activity screen, int id) {
        ViewGroup bar = screen.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button.getTag() instanceof ActionTag && ((ActionTag) button.getTag()).getId() == id) {
                return button;
            }
        }
        throw new AssertionError("no button " + id);
    }
}
