/*
 * Opens the project initiation approval list through ApproveAllHelper with type PRJREQSETUP and
 * waits for the two seeded requests. It checks the first-page offset and the row texts. It also
 * checks that tapping the second row starts UserDefinedDetailActivity with that request's reqid
 * and the detail model type. It then reseeds an empty answer and runs a search from the keyboard.
 * The filter must reach the server, the list must empty and the screen must stay open.
 */
package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.projectapproval.ActivityProjApprovalMainList;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.crm.ListScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The project initiation approval list from the approval hub (type PRJREQSETUP) shows the requests; a row
 * opens the request's approval page from the server (UserDefinedDetailActivity), where it is approved or rejected.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectInitiationApprovalTest {

    /**
     * Both the first load and the search go to this address; the test reads each request through
     * server.last.
     */
    private static final String LIST = "/app/tdl/setprojapps";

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
    public void requestsShowAndOpenTheirDetail() {
        // SP2 is row 1; its customer and reqid are what the later assertions and the tap expect.
        server.seed(LIST, AppTestSupport.rows("[{\"reqid\":\"SP1\",\"tid\":\"T1\",\"docdesc\":\"Metro line phase 2\","
                + "\"custname\":\"Acme Ltd\",\"orgname\":\"East\",\"empname\":\"Li Lei\",\"readflag\":\"0\"},"
                + "{\"reqid\":\"SP2\",\"tid\":\"T2\",\"docdesc\":\"Bridge repair\",\"custname\":\"Beta Co\","
                + "\"orgname\":\"West\",\"empname\":\"Han Mei\",\"readflag\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        new ApproveAllHelper().startApprovalByType(home, "PRJREQSETUP", "Project requests", "2");
        // waitForStart returns the intent the helper started for this class, so the screen gets
        // the hub's extras.
        ActivityProjApprovalMainList screen = Robolectric.buildActivity(ActivityProjApprovalMainList.class,
                AppTestSupport.waitForStart(ActivityProjApprovalMainList.class)).setup().get();

        AppTestSupport.waitFor(() -> ListScreens.listCount(screen, R.id.listView) == 2);
        ListView list = screen.findViewById(R.id.listView);
        // The list has no approve or reject bar: a request is approved in the server's page the row opens.
        AppTestSupport.assertShown(list, list.getChildAt(0), list.getChildAt(1).findViewById(R.id.tv_customer));
        // The first page is requested from offset "0".
        assertEquals("0", server.last(LIST).params.get("start"));
        assertEquals("Metro line phase 2", ListScreens.listText(screen, R.id.listView, 0, R.id.tv_desc));
        assertEquals("Beta Co", ListScreens.listText(screen, R.id.listView, 1, R.id.tv_customer));

        // Taps row 1, the SP2 request.
        ListScreens.tapRow(screen, R.id.listView, 1);

        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserDefinedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes its reqid under the extra named "uuid".
        assertEquals("SP2", detail.getStringExtra("uuid"));
        assertEquals(UserDefinedDetailActivity.TYPE_SETPROJ_DETAIL, detail.getStringExtra("modelType"));

        // the server finds nothing for the typed words (code 2, total 0): the list empties and the screen stays
        server.seed(LIST, AppTestSupport.rows("[]"));
        // The empty answer seeded just before replaces the two rows for every later list request.
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("nobody");
        // Fires the search action as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for both the filter reaching the server and the old rows disappearing, since the
        // rows stay until the reply is handled.
        AppTestSupport.waitFor(() -> "nobody".equals(server.last(LIST).params.get("filter")) && list.getChildCount() == 0);
        assertEquals(0, ListScreens.listCount(screen, R.id.listView));
        // An empty result must leave the screen open rather than finish it.
        assertFalse(screen.isFinishing());
    }
}
