/*
 * Covers the errand approval list in two ways: approving a row selected by item click, and opening
 * the detail screen for a one-day request by tapping a row's user area. Both tests open the list
 * through the hub with the same two seeded errands. The detail test seeds the detail answer before
 * the tap, so the detail screen's first load finds it. The detail screen is built by hand from the
 * Intent the tap started, as with the other screens opened from a list.
 */
package com.dorrafen.psa.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_ApproveDetailActivity;
import com.dorrafen.psa.activity.outerattendance.ApproveOuterAttendanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approve out-of-office requests from the approval hub's ERRANDS list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrandApproveTest {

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
    public void approveSelectedErrandPostsItsTidAndDropsTheRow() throws Exception {
        ApproveOuterAttendanceActivity screen = Steps.openFromHub(server, "/app/tdl/owapps", "["
                + "{\"reqid\":\"OW1\",\"tid\":\"T1\",\"reason\":\"client visit\",\"empname\":\"Ann Lee\","
                + "\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-01\",\"dtaken\":\"1\",\"readflag\":\"1\"},"
                + "{\"reqid\":\"OW2\",\"tid\":\"T2\",\"reason\":\"site survey\",\"empname\":\"Bob Ho\","
                + "\"bdate\":\"2026-12-02\",\"edate\":\"2026-12-02\",\"dtaken\":\"1\",\"readflag\":\"1\"}]",
                "ERRANDS", "Errands", ApproveOuterAttendanceActivity.class, R.id.lv_importantcustomer);
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        ApprovalSteps.waitForRows(list, 2);

        // Unlike the trip and cancellation lists, an errand is selected by an item click. Position
        // and id are both 1, which is the second errand with tid T2. The row view is created fresh
        // from the adapter rather than taken from the list.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        String docids = ApprovalSteps.approve(server, screen, list, "/app/tdl/owapps");
        assertTrue(docids, docids.contains("\"tid\":\"T2\"") && !docids.contains("T1"));
    }

    @Test
    public void singleDayErrandDetailWithoutExtraTimesOpens() throws Exception {
        ApproveOuterAttendanceActivity screen = Steps.openFromHub(server, "/app/tdl/owapps", "["
                + "{\"reqid\":\"OW1\",\"tid\":\"T1\",\"reason\":\"client visit\",\"empname\":\"Ann Lee\","
                + "\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-01\",\"dtaken\":\"1\",\"readflag\":\"1\"},"
                + "{\"reqid\":\"OW2\",\"tid\":\"T2\",\"reason\":\"site survey\",\"empname\":\"Bob Ho\","
                + "\"bdate\":\"2026-12-02\",\"edate\":\"2026-12-02\",\"dtaken\":\"1\",\"readflag\":\"1\"}]",
                "ERRANDS", "Errands", ApproveOuterAttendanceActivity.class, R.id.lv_importantcustomer);
        // a one-day request: the server sends no second time range (ebtime, eetime)
        server.seed("/app/ow/finddetail", AppTestSupport.rows("[{\"reqid\":\"OW1\",\"tid\":\"T1\","
                + "\"reason\":\"client visit\",\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-01\","
                + "\"btime\":\"09000000\",\"etime\":\"18000000\",\"dtaken\":\"1\",\"status\":\"P\",\"attach\":[]}]"));
        ListView list = screen.findViewById(R.id.lv_importantcustomer);
        // The first child is Ann Lee's errand, reqid OW1, and its user area is what opens the
        // detail.
        list.getChildAt(0).findViewById(R.id.rll_user).performClick();

        // waitForStart returns the Intent the tap started. Building the activity from it runs the
        // detail screen with the extras the list supplied.
        Apply_Errand_ApproveDetailActivity detail = Robolectric.buildActivity(Apply_Errand_ApproveDetailActivity.class,
                AppTestSupport.waitForStart(Apply_Errand_ApproveDetailActivity.class)).setup().get();
        TextView begin = detail.findViewById(R.id.lv_btime);
        TextView end = detail.findViewById(R.id.lv_etime);
        // The time text fills in only after the detail request is answered, so this wait comes
        // before the request and text checks. btime "09000000" is shown as its first four digits
        // split into hours and minutes, 09:00.
        AppTestSupport.waitFor(() -> "09:00".equals(begin.getText().toString()));
        // The detail is requested by the tapped row's reqid.
        assertEquals("OW1", server.last("/app/ow/finddetail").params.get("reqid"));
        // etime "18000000" becomes 18:00 after the range prefix. Even though no ebtime or eetime
        // was sent, the screen fills this field and opens.
        assertEquals("~  18:00", end.getText().toString());
        AppTestSupport.assertShown(begin, end, detail.findViewById(R.id.et_nt_content));
    }
}
