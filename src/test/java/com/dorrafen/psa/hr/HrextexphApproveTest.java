/*
 * Covers the external staff hours list: approving a row, approving the last loaded record from its
 * detail and opening the next one, and a search that finds nothing. Setup opens the list from the
 * approval hub with two rows, so every test starts from that screen and installs its own answers
 * afterwards. The tests track progress through recorded requests on the list and detail paths and
 * through the bottom bar's child count.
 */
package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hrextexph.activity.HrextexphDetailActivity;
import com.dorrafen.psa.activity.hrextexph.activity.HrextexphlistApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving external staff hours from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HrextexphApproveTest {

    /**
     * The list path, shared by setup, the answers installed and the request lookups.
     */
    private static final String LIST = "/app/tdl/extexp/list";

    private StandInServer server;
    private Activity screen;
    private View list;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Opened here for every test. Any answer a test needs for later list loads must be
        // installed after this call.
        screen = Steps.openFromHub(server, LIST, "["
                + "{\"docid\":\"XH001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"entitydesc\":\"Dorrafen Ltd\",\"desc\":\"Welding, 16 h\"},"
                + "{\"docid\":\"XH002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"entitydesc\":\"Dorrafen Ltd\",\"desc\":\"Audit, 8 h\"}]", "HREXTEXPH", "External staff hours",
                HrextexphlistApproveListActivity.class, R.id.recyclerView);
        list = screen.findViewById(R.id.recyclerView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void approvingOneRecordPostsItsTidAndDropsTheRow() throws Exception {
        // Row 0 gets action 5. The expected docids entry carries the tid, the row's name as
        // message, and the docid.
        StandInServer.Request approve = Steps.actOnRow(server, screen, list, LIST, 0, 5, "Agreed");
        assertEquals("Agreed", approve.params.get("memo"));
        assertEquals("[{\"tid\":\"T1\",\"message\":\"Li Lei\",\"docid\":\"XH001\"}]", approve.params.get("docids"));
    }

    @Test
    public void approvingTheLastHeldRecordInItsDetailOffersTheNextOfTheList() throws Exception {
        // the list that follows holds one record of two
        server.answer(LIST, JSON.parseObject("{\"code\":\"2\",\"total\":2,\"datas\":[{\"docid\":\"XH002\",\"tid\":\"T2\"}]}"));
        // This approval makes the list reload and get the single XH002 row answered above, which
        // is then opened.
        Steps.actOnRow(server, screen, list, LIST, 0, 5, "Agreed");
        server.seed("/app/tdl/extexp/detail", AppTestSupport.rows("[{\"docid\":\"XH002\",\"tid\":\"T2\",\"empname\":\"Han Mei\","
                + "\"emplist\":[{\"uuid\":\"U1\",\"name\":\"Wang Wu\"}]}]"));
        Steps.row(list, 0).findViewById(R.id.rll_click).performClick();
        Activity detail = Robolectric.buildActivity(HrextexphDetailActivity.class,
                AppTestSupport.waitForStart(HrextexphDetailActivity.class)).setup().get();
        ViewGroup bar = detail.findViewById(R.id.ll_bottombutton);
        // Two buttons show while the held record is in the detail. After the approval the test
        // waits for one.
        AppTestSupport.waitFor(() -> bar.getChildCount() == 2);

        // the record held, approved in its detail, brings on the next page, whose record Next opens
        server.answer(LIST, JSON.parseObject("{\"code\":\"2\",\"total\":1,\"datas\":[{\"docid\":\"XH003\",\"tid\":\"T3\"}]}"));
        Steps.bottomButton(detail, 5).performClick();
        Steps.comment("Agreed");
        AppTestSupport.waitFor(() -> bar.getChildCount() == 1);
        Steps.snap(detail, "HREXTEXPH-detail-next");
        // Tapped once the bar has shrunk. The next detail request asking for XH003 shows the new
        // page's record was opened.
        Steps.bottomButton(detail, 7).performClick();
        AppTestSupport.waitFor(() -> "XH003".equals(server.last("/app/tdl/extexp/detail").params.get("docid")));
    }

    @Test
    public void aSearchThatFindsNothingEmptiesTheListAndHidesTheButtons() {
        // An empty row set, so the search answer carries no rows.
        server.seed(LIST, AppTestSupport.rows("[]"));
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("nobody");
        // The search is started through the keyboard's search action on the field.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // the list empties when the search starts; the buttons go when the empty answer arrives
        AppTestSupport.waitFor(() -> Steps.count(list) == 0 && !screen.findViewById(R.id.ll_bottombutton).isShown());
        // The typed text is sent as the filter parameter.
        assertEquals("nobody", server.last(LIST).params.get("filter"));
        // The screen stays open when a search finds nothing.
        assertFalse(screen.isFinishing());
    }
}
