/*
 * Opens the DOCAPP list from the approval hub with two seeded document requests and acts on the
 * row at index 1 with the memo "Fine". It then checks the resulting request against tid T2 for
 * that row and T1 for the other row. Seeding, navigation and the approve step all happen in Steps,
 * so this test only supplies the path, the rows, the hub type, the title, the screen class and the
 * list view id.
 */
package com.dorrafen.psa.document;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.docapps.activity.DocappsMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving document applications from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocappsApproveTest {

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
    public void approvingOneDocumentPostsItsTidAndDropsTheRow() throws Exception {
        // Unlike the tests that log in first, this call passes no home screen to openFromHub.
        Activity screen = Steps.openFromHub(server, "/app/tdl/docapps", "["
                + "{\"reqid\":\"DC001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"docname\":\"Plan.pdf\",\"doctype\":\"PDF\","
                + "\"reqdate\":\"2026-12-01\",\"docsize\":\"12KB\",\"docdesc\":\"Project plan\"},"
                + "{\"reqid\":\"DC002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"docname\":\"Spec.doc\",\"doctype\":\"DOC\","
                + "\"reqdate\":\"2026-12-02\",\"docsize\":\"30KB\",\"docdesc\":\"Specification\"}]",
                "DOCAPP", "Documents", DocappsMainActivity.class, R.id.approve_lv_slv_ht);
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.approve_lv_slv_ht),
                "/app/tdl/docapps", 1, 5, "Fine");
        Steps.assertApproved(approve, "Fine", "T2", "T1");
    }
}
