/*
 * Logs in once and runs one routine over two hub lists, contract registrations (FTCON) and
 * registration changes (FTCONCHG), which are given identical seeded rows. For each list, the
 * routine opens it through the hub and checks that row 0 shows its notes and employee name. It
 * then acts on row 0 with the memo "Agreed" and checks the request against tid T1 and the
 * remaining T2. The home field must be set before the routine runs.
 */
package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.conaccountchange.activity.ConaccountchangeActivity;
import com.dorrafen.psa.activity.conaccountingapps.activity.ConaccountingappsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving contract accounting registrations and their changes from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConaccountingApproveTest {

    private StandInServer server;
    /**
     * Set by the test's login and read by approveFirstRow. It stays null in setUp.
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
    public void approvingOneRegistrationAndOneChangePostsItsTidAndDropsTheRow() throws Exception {
        home = AppTestSupport.logIn("demo", "secret");
        approveFirstRow("/app/tdl/conaccountingapps", "FTCON", "Contract registrations",
                ConaccountingappsActivity.class);
        approveFirstRow("/app/tdl/conaccountchangeapps", "FTCONCHG", "Registration changes",
                ConaccountchangeActivity.class);
    }

    private void approveFirstRow(String path, String type, String title, Class<? extends Activity> screenClass)
            throws Exception {
        Activity screen = Steps.openFromHub(home, server, path, "["
                + "{\"reqid\":\"CR001\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"notes\":\"Bridge contract\"},"
                + "{\"reqid\":\"CR002\",\"tid\":\"T2\",\"empid\":\"E003\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"notes\":\"Tunnel contract\"}]", type, title, screenClass, R.id.recyclerView);
        View list = screen.findViewById(R.id.recyclerView);
        // Row 0 is bound and checked before the action, while it still holds the first seeded
        // request with its notes "Bridge contract".
        View row = Steps.row(list, 0);
        AppTestSupport.assertShown(row.findViewById(R.id.tv_notes), row.findViewById(R.id.tv_empname));
        assertEquals("Bridge contract", ((TextView) row.findViewById(R.id.tv_notes)).getText().toString());

        // Both lists share the same rows, so the same expected tids apply each time. Only the path
        // decides which recorded request is returned.
        StandInServer.Request approve = Steps.actOnRow(server, screen, list, path, 0, 5, "Agreed");
        Steps.assertApproved(approve, "Agreed", "T1", "T2");
    }
}
