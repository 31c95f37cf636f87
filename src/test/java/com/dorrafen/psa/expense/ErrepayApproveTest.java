/*
 * Approves one of two repayments in the hub list, then opens the row left behind and checks its
 * detail layout. The list is seeded with two rows and the first one is acted on. The finddetail
 * seed must be in place before the remaining row is tapped, because the detail screen requests it
 * as it opens. Each test starts a fresh server and stops it afterwards.
 */
package com.dorrafen.psa.expense;

import android.app.Activity;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.cash.activity.ErrepayreqApproveListActivity;
import com.dorrafen.psa.activity.cash.activity.ErrepayreqDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving errand repayments from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrepayApproveTest {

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
    public void approvingOneRepaymentPostsItsTidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/errepayreq/list", "["
                + "{\"docid\":\"ER001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"amount\":\"500\",\"currency\":\"CNY\","
                + "\"reqdate\":\"2026-12-01\",\"notes\":\"Travel advance\"},"
                + "{\"docid\":\"ER002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"amount\":\"300\",\"currency\":\"CNY\","
                + "\"reqdate\":\"2026-12-02\",\"notes\":\"Site purchase\"}]", "ERREPAYREQ", "Repayments",
                ErrepayreqApproveListActivity.class, R.id.recyclerView);
        // Row 0 carries tid T1 and row 1 carries tid T2, which is why assertApproved receives T1
        // before T2.
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.recyclerView),
                "/app/tdl/errepayreq/list", 0, 5, "Agreed");
        Steps.assertApproved(approve, "Agreed", "T1", "T2");

        // the row left opens its repayment: each label beside its value, approve / reject last
        server.seed("/app/errepayreq/finddetail", AppTestSupport.rows("[{\"tid\":\"T2\",\"empname\":\"Han Mei\","
                + "\"requestdate\":\"2026-12-02\",\"paydate\":\"2026-12-05\",\"desc\":\"Site purchase\",\"refcashid\":\"C7\","
                + "\"refcashdesc\":\"Site advance\",\"balance\":\"300\",\"bkdesc\":\"City Bank\",\"rpamt\":\"300\","
                + "\"currency\":\"CNY\",\"status\":\"1\",\"showflow\":\"0\",\"showtransfer\":\"0\"}]"));
        // After the approval only the T2 row is left, so position 0 is that row.
        Steps.row(screen.findViewById(R.id.recyclerView), 0).performClick();
        Activity detail = Robolectric.buildActivity(ErrepayreqDetailActivity.class,
                AppTestSupport.waitForStart(ErrepayreqDetailActivity.class)).setup().get();
        TextView label = detail.findViewById(R.id.tv_empnameres);
        TextView name = detail.findViewById(R.id.tv_empname);
        // The detail fills in after its request returns, so the name is awaited before the layout
        // checks.
        AppTestSupport.waitFor(() -> "Han Mei".equals(name.getText().toString()));
        AppTestSupport.assertShown(detail.findViewById(R.id.tv_bkdesc), Steps.bottomButton(detail, 5));
        AppTestSupport.assertBeside(label, name);
        Steps.snap(detail, "55-repayment-detail");
    }
}
