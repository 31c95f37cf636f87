package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.conaccountchange.activity.ConaccountchangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Job 78: approving changes of contract accounting registrations from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConaccountChangeApproveTest {

    private static final String LIST = "/app/tdl/conaccountchangeapps";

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
    public void approvingOneChangePostsItsTidAndDropsTheRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed(LIST, AppTestSupport.rows("["
                + "{\"reqid\":\"CC001\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"notes\":\"Bridge contract amount\"},"
                + "{\"reqid\":\"CC002\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"notes\":\"Tunnel contract term\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "FTCONCHG", "Registration changes", "2");
        Intent intent = AppTestSupport.waitForStart(ConaccountchangeActivity.class);
        Activity screen = Robolectric.buildActivity(ConaccountchangeActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(0);
        AppTestSupport.assertShown(list, row.findViewById(R.id.linear_check), row.findViewById(R.id.tv_notes),
                row.findViewById(R.id.tv_empname), Steps.bottomButton(screen, 5), Steps.bottomButton(screen, 6));
        assertEquals("Bridge contract amount", ((TextView) row.findViewById(R.id.tv_notes)).getText().toString());
        Steps.snap(screen, "78-registration-changes");

        row.findViewById(R.id.linear_check).performClick();
        Steps.bottomButton(screen, 5).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.write_docdes)).setText("Agreed");
        comment.findViewById(R.id.btn_docdescOk).performClick();

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null && list.getAdapter().getItemCount() == 1);
        StandInServer.Request approve = server.last("/app/tdl/appdocs");
        assertEquals("Agreed", approve.params.get("memo"));
        assertTrue(approve.params.get("docids"), approve.params.get("docids").contains("\"T1\"")
                && !approve.params.get("docids").contains("\"T2\""));
    }
}
