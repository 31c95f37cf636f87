/*
 * Drives the new-vendor approval flow end to end under Robolectric, against a server started
 * before each test and stopped after it. Two vendor requests are seeded for the list path and one
 * record for the detail path, then the app logs in, opens the NEWVENDOR list from the hub, opens
 * the first row's detail and presses a bottom-bar control with a comment. The assertions read the
 * requests the server recorded. Each seed must therefore be in place before the screen that
 * fetches it is opened.
 */
package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.vender.ActivityVenderDetail;
import com.dorrafen.psa.activity.vender.ActivityVenderMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving a new vendor from the approval hub (type NEWVENDOR): list, detail, approve. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VendorApprovalTest {

    /**
     * Path the list screen fetches from. It is seeded before the hub opens the list so that the
     * first load already returns both rows.
     */
    private static final String LIST = "/app/tdl/vendorapps";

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
    public void approvingAVendorFromItsDetailPostsItsReqid() throws Exception {
        server.seed(LIST, AppTestSupport.rows("[{\"reqid\":\"V1\",\"empid\":\"E002\",\"compname\":\"Acme Supplies\","
                + "\"notes\":\"new supplier\",\"reqdate\":\"2026-12-01\",\"readflag\":\"0\"},"
                + "{\"reqid\":\"V2\",\"empid\":\"E003\",\"compname\":\"Beta Parts\",\"notes\":\"second\","
                + "\"reqdate\":\"2026-12-02\",\"readflag\":\"1\"}]"));
        server.seed("/app/tdl/vendordetail", AppTestSupport.rows("[{\"reqid\":\"V1\",\"tid\":\"T1\",\"empname\":\"Li Lei\","
                + "\"compname\":\"Acme Supplies\",\"address\":\"1 Main St\",\"notes\":\"new supplier\",\"reqdate\":\"2026-12-01\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        ActivityVenderMain list = ListScreens.fromHub(home, "NEWVENDOR", ActivityVenderMain.class);

        // The list fills only after its fetch returns, so the test waits for both seeded rows
        // before it reads the description of row 0.
        AppTestSupport.waitFor(() -> ListScreens.listCount(list, R.id.listView) == 2);
        assertEquals("Acme Supplies", ListScreens.listText(list, R.id.listView, 0, R.id.tv_desc));
        AppTestSupport.assertShown(list.findViewById(R.id.listView), list.findViewById(R.id.et_search));
        ListScreens.snap(list, "68-vendor-list");

        ListScreens.tapRow(list, R.id.listView, 0);
        ActivityVenderDetail detail = ListScreens.next(list, ActivityVenderDetail.class);
        AppTestSupport.waitFor(() -> "Acme Supplies".contentEquals(((TextView) detail.findViewById(R.id.tv_company)).getText()));
        // The detail fetch must carry the tapped row's reqid, V1. This is what ties row 0 of the
        // list to the detail that opened.
        assertEquals("V1", server.last("/app/tdl/vendordetail").params.get("reqid"));
        AppTestSupport.assertShown(detail.findViewById(R.id.tv_company), detail.findViewById(R.id.tv_companyres),
                detail.findViewById(R.id.et_notes), detail.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(detail, "68-vendor-detail");

        // Pressing bottom-bar control 5 and entering a comment must produce an appvendor post that
        // carries the same reqid V1 and the comment as its memo.
        ListScreens.press(detail, R.id.ll_bottombutton, 5);
        ListScreens.comment("approved");
        // server.last is compared against null until a request on that path has been recorded, so
        // the test waits for the post before it reads the post's params.
        AppTestSupport.waitFor(() -> server.last("/app/tdl/appvendor") != null);
        assertEquals("V1", server.last("/app/tdl/appvendor").params.get("reqid"));
        assertEquals("approved", server.last("/app/tdl/appvendor").params.get("memo"));
    }
}
