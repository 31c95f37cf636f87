package com.dorrafen.psa.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.docapps.activity.DocappsMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 120: approving document applications from the approval hub. */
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
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/docapps", AppTestSupport.rows("["
                + "{\"reqid\":\"DC001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"docname\":\"Plan.pdf\",\"doctype\":\"PDF\","
                + "\"reqdate\":\"2026-12-01\",\"docsize\":\"12KB\",\"docdesc\":\"Project plan\"},"
                + "{\"reqid\":\"DC002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"docname\":\"Spec.doc\",\"doctype\":\"DOC\","
                + "\"reqdate\":\"2026-12-02\",\"docsize\":\"30KB\",\"docdesc\":\"Specification\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "DOCAPP", "Documents", "2");
        Intent intent = AppTestSupport.waitForStart(DocappsMainActivity.class);
        Activity screen = Robolectric.buildActivity(DocappsMainActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.approve_lv_slv_ht);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "DocappsApproveTest");

        Steps.actOnRow(server, screen, list, "/app/tdl/docapps", 1, 5, "Fine");
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Fine", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T2\""));
        assertTrue(!approve.params.get("docids").contains("\"T1\""));
    }
}
