/*
 * Rejects one of two seeded material requests from the hub list and checks the reqids, memo and
 * approver of the reject call. It then searches for a request whose required date is empty. It
 * checks that the row shows no date rather than the date row 0 showed before the search. dateOf
 * reads that date text from a row view.
 */
package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.materialapprove.MaterialApproveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving material use requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialApproveTest {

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
    public void rejectingOneRequestPostsItsReqidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/mtapps", "["
                + "{\"reqid\":\"MT001\",\"tid\":\"T1\",\"desc\":\"Cable\",\"empname\":\"Li Lei\",\"catedesc\":\"Electric\","
                + "\"requireddate\":\"2026-12-20\"},"
                + "{\"reqid\":\"MT002\",\"tid\":\"T2\",\"desc\":\"Pipe\",\"empname\":\"Han Mei\",\"catedesc\":\"Plumbing\","
                + "\"requireddate\":\"2026-12-21\"}]", "EQMATAPP", "Materials",
                MaterialApproveActivity.class, R.id.lv_importantcustomer);
        // The returned request is not used; the reject is read back from rejmt instead, which
        // identifies requests by reqid rather than by tid.
        Steps.actOnRow(server, screen, screen.findViewById(R.id.lv_importantcustomer),
                "/app/tdl/mtapps", 1, R.id.cbCheckBox_attendance, 6, "Out of budget");
        StandInServer.Request reject = server.last("/app/tdl/rejmt");
        assertEquals("[\"MT002\"]", reject.params.get("reqids"));
        assertEquals("Out of budget", reject.params.get("memo"));
        // The approver E001 does not appear in the seeded rows.
        assertEquals("E001", reject.params.get("approver"));

        // a search finds a request with no required date: its row shows no date, not the one shown before
        android.view.View list = screen.findViewById(R.id.lv_importantcustomer);
        // Read before the search so that the later empty date shows a real change, not a row that
        // never had a date.
        assertEquals("2026-12-20", dateOf(Steps.row(list, 0)));
        server.seed("/app/tdl/mtapps", AppTestSupport.rows("[{\"reqid\":\"MT003\",\"tid\":\"T3\",\"desc\":\"Valve\","
                + "\"empname\":\"Li Lei\",\"catedesc\":\"Plumbing\",\"requireddate\":\"\"}]"));
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("Valve");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits on the filter sent, a single result and its description Valve, so that the date is
        // read only after the new row is bound.
        AppTestSupport.waitFor(() -> "Valve".equals(server.last("/app/tdl/mtapps").params.get("filter"))
                && Steps.count(list) == 1 && Steps.row(list, 0) != null
                && "Valve".equals(((TextView) Steps.row(list, 0).findViewById(R.id.tv_describesss_attendance)).getText().toString()));
        assertEquals("", dateOf(Steps.row(list, 0)));
    }

    /**
     * Returns the displayed date text of a list row; an empty string means no date is shown.
     */
    private static String dateOf(android.view.View row) {
        return ((TextView) row.findViewById(R.id.approval_date_attendance)).getText().toString();
    }
}
