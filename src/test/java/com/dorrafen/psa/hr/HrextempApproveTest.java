/*
 * Covers the external staff request list in three cases: rejecting a row, approving the last
 * loaded row from its detail and moving on with Next, and approving only some staff lines of one
 * request. Each test opens the list from the approval hub. The second test installs a fixed list
 * answer first, so it controls how many rows load and what total is reported. Detail and message
 * screens are built from the intents the taps start. The tests wait on bottom-bar child counts and
 * recorded server requests rather than on time.
 */
package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hrextempreqhlist.activity.HrextempApproveListActivity;
import com.dorrafen.psa.activity.hrextempreqhlist.activity.HrextempDetailActivity;
import com.dorrafen.psa.activity.hrextempreqhlist.activity.HrextempMsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving external staff requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HrextempApproveTest {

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
    public void rejectingOneRequestPostsItsTidAndDocidAndDropsTheRow() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/extreq/list", "["
                + "{\"docid\":\"XE001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"reqtypedesc\":\"Contractor\",\"desc\":\"Two welders\"},"
                + "{\"docid\":\"XE002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"reqtypedesc\":\"Consultant\",\"desc\":\"One auditor\"}]", "HREXTEMPREQD", "External staff",
                HrextempApproveListActivity.class, R.id.recyclerView);
        // Row 0 gets action 6 here, the reject case. Its memo, tids and docids are checked below
        // as separate JSON string arrays.
        StandInServer.Request reject = Steps.actOnRow(server, screen, screen.findViewById(R.id.recyclerView),
                "/app/tdl/extreq/list", 0, 6, "Not needed");
        assertEquals("Not needed", reject.params.get("memo"));
        // Only the acted row's tid is sent, as a one-element array.
        assertEquals("[\"T1\"]", reject.params.get("tids"));
        assertEquals("[\"XE001\"]", reject.params.get("docids"));
    }

    @Test
    public void approvingTheLastHeldRequestInItsDetailOffersTheNextOfTheList() throws Exception {
        // the list holds two requests of three
        server.answer("/app/tdl/extreq/list", JSON.parseObject("{\"code\":\"2\",\"total\":3,\"datas\":["
                + "{\"docid\":\"XE001\",\"tid\":\"T1\",\"empname\":\"Li Lei\"},{\"docid\":\"XE002\",\"tid\":\"T2\",\"empname\":\"Han Mei\"}]}"));
        // The rows passed here are empty. The two rows the test taps come from the answer
        // installed above, which reports a total of three.
        Activity screen = Steps.openFromHub(server, "/app/tdl/extreq/list", "[]", "HREXTEMPREQD", "External staff",
                HrextempApproveListActivity.class, R.id.recyclerView);
        // The detail answer for XE002 holds one staff entry, so the detail shows the two-button
        // bar waited for below.
        server.seed("/app/tdl/extreq/doc", AppTestSupport.rows("[{\"docid\":\"XE002\",\"tid\":\"T2\",\"empname\":\"Han Mei\","
                + "\"emplist\":[{\"uuid\":\"U1\",\"name\":\"Wang Wu\"}]}]"));
        // Row 1 is the last loaded row, and its rll_click view opens the detail.
        Steps.row(screen.findViewById(R.id.recyclerView), 1).findViewById(R.id.rll_click).performClick();
        Activity detail = Robolectric.buildActivity(HrextempDetailActivity.class,
                AppTestSupport.waitForStart(HrextempDetailActivity.class)).setup().get();
        ViewGroup bar = detail.findViewById(R.id.ll_bottombutton);
        // The bar has two buttons while the held request is shown. After the approval the test
        // waits for it to drop to one before tapping Next.
        AppTestSupport.waitFor(() -> bar.getChildCount() == 2);

        // the second, approved in its detail, brings on the next page, whose request Next opens
        server.answer("/app/tdl/extreq/list", JSON.parseObject("{\"code\":\"2\",\"total\":2,\"datas\":["
                + "{\"docid\":\"XE003\",\"tid\":\"T3\"}]}"));
        // Button 5 approves, and Steps.comment supplies the memo the approval asks for.
        Steps.bottomButton(detail, 5).performClick();
        Steps.comment("Agreed");
        AppTestSupport.waitFor(() -> bar.getChildCount() == 1);
        Steps.snap(detail, "HREXTEMPREQD-detail-next");
        // Success is judged by the following detail request asking for XE003, the only row of the
        // answer installed before the approval.
        Steps.bottomButton(detail, 7).performClick();
        AppTestSupport.waitFor(() -> "XE003".equals(server.last("/app/tdl/extreq/doc").params.get("docid")));
    }

    @Test
    public void untickingOneStaffRowOfARequestApprovesOnlyTheOther() throws Exception {
        Activity screen = Steps.openFromHub(server, "/app/tdl/extreq/list", "["
                + "{\"docid\":\"XE001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\"},"
                + "{\"docid\":\"XE002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\"}]",
                "HREXTEMPREQD", "External staff", HrextempApproveListActivity.class, R.id.recyclerView);
        // The detail lists two staff entries by uuid. Unticking the first should leave only the
        // second in the approval.
        server.seed("/app/tdl/extreq/doc", AppTestSupport.rows("[{\"docid\":\"XE001\",\"tid\":\"T1\",\"empname\":\"Li Lei\","
                + "\"reqdate\":\"2026-12-01\",\"emplist\":[{\"uuid\":\"U1\",\"name\":\"Wang Wu\"},{\"uuid\":\"U2\",\"name\":\"Zhao Liu\"}]}]"));
        Steps.row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.rll_click).performClick();
        Activity detail = Robolectric.buildActivity(HrextempDetailActivity.class,
                AppTestSupport.waitForStart(HrextempDetailActivity.class)).setup().get();
        View staff = detail.findViewById(R.id.recyclerView);
        // The staff list loads after the detail request, so the test waits for both rows before
        // tapping.
        Steps.waitForRows(staff, 2);
        // a staff row's tabs take a tap while its details have not come
        Steps.row(staff, 0).findViewById(R.id.rll_click).performClick();
        Robolectric.buildActivity(HrextempMsgActivity.class, AppTestSupport.waitForStart(HrextempMsgActivity.class))
                .setup().get().findViewById(R.id.tv_bankres).performClick();
        // Tapping linear_check on staff row 0 unticks it, so the approval posts only the other
        // uuid.
        Steps.row(staff, 0).findViewById(R.id.linear_check).performClick();
        Steps.bottomButton(detail, 5).performClick();
        Steps.comment("Agreed");
        // Waits for the approval post itself, since its uuids parameter is what the test checks.
        AppTestSupport.waitFor(() -> server.last("/app/tdl/extreq/app") != null);
        assertEquals("[\"U2\"]", server.last("/app/tdl/extreq/app").params.get("uuids"));
    }
}
