/*
 * Walks the out-of-office tile from its calendar dialog through both of its entry paths, against
 * the server started for each test. The dialog's list choice opens the request list. There the
 * test checks the rows, the closed dialog and the employee sent, then submits a row from its
 * long-press menu. Opening the tile again and confirming a picked range opens the form. On the
 * form, a submit whose reply names no approver leaves it open, and a save sends the picked dates
 * and the typed reason.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.ContextMenu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_Activity;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_DetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.leave.CalendarSteps;
import com.dorrafen.psa.leave.ApprovalSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import server.StandInServer;

/**
 * From the tile's calendar dialog, my out-of-office requests (a draft submitted from its long-press menu) and a
 * new one saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrandApplyTest {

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
    public void draftSubmitsFromItsMenuAndANewOneIsSaved() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Two requests, OW1 and OW2, so the menu entry chosen below can be checked to act on the
        // second row.
        server.seed("/app/ow/list", AppTestSupport.rows("["
                + "{\"reqid\":\"OW1\",\"desc\":\"client visit\",\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-01\","
                + "\"dtaken\":\"1\",\"status\":\"O\"},"
                + "{\"reqid\":\"OW2\",\"desc\":\"site survey\",\"bdate\":\"2026-12-02\",\"edate\":\"2026-12-02\","
                + "\"dtaken\":\"1\",\"status\":\"O\"}]"));

        // the tile opens the calendar dialog; its list choice shows my requests
        String tile = ResourceCache.getInstance(home).getLocalizedString(R.string.workOutside);
        Steps.openTile(home, tile);
        Dialog calendar = CalendarSteps.shown();
        // The dialog's list entry is found by its localized text, the same way the tile is opened
        // by name.
        Steps.tapText(calendar.getWindow().getDecorView(),
                ResourceCache.getInstance(home).getLocalizedString(R.string.calendardialog_layout_tv_list));
        Apply_Errand_Activity screen = Robolectric.buildActivity(Apply_Errand_Activity.class,
                AppTestSupport.waitForStart(Apply_Errand_Activity.class)).setup().get();
        ListView list = screen.findViewById(R.id.apply_lv);
        ApprovalSteps.waitForRows(list, 2);
        AppTestSupport.waitFor(() -> !calendar.isShowing()); // the list closes the dialog
        // The list request carries docemp E001, the same employee the submit is later checked to
        // send.
        assertEquals("E001", server.last("/app/ow/list").params.get("docemp"));
        AppTestSupport.assertShown(screen.findViewById(R.id.et_search), screen.findViewById(R.id.fam_menu));

        // the long-press menu's submit entry (item 0) on the second row
        ContextMenu.ContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(
                list.getAdapter().getView(1, null, list), 1, 1);
        screen.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return row;
            }
        });

        AppTestSupport.waitFor(() -> server.last("/app/ow/submit") != null);
        assertEquals("OW2", server.last("/app/ow/submit").params.get("reqid"));
        assertEquals("E001", server.last("/app/ow/submit").params.get("docemp"));

        // a new request from the tile: a range picked in the calendar dialog, then Done opens the form with it
        Steps.openTile(home, tile);
        // The returned strings are the begin and end dates that the save is later checked to send.
        String[] picked = CalendarSteps.pickAndConfirm("32-calendar-dialog", "21", "21", "22");
        Apply_Errand_DetailActivity form = Robolectric.buildActivity(Apply_Errand_DetailActivity.class,
                AppTestSupport.waitForStart(Apply_Errand_DetailActivity.class)).setup().get();
        EditText cost = form.findViewById(R.id.ed_expect_content);
        EditText purpose = form.findViewById(R.id.et_nt_content);
        // Cost and purpose are filled before the fields are checked as shown, so both the snapshot
        // and the save include them.
        cost.setText("120");
        purpose.setText("client visit");
        LinearLayout buttons = form.findViewById(R.id.ll_bottombutton);
        AppTestSupport.assertShown(form.findViewById(R.id.tv_from_apply), form.findViewById(R.id.lv_bdate),
                form.findViewById(R.id.tv_to_apply), form.findViewById(R.id.lv_edate), cost, purpose,
                buttons.getChildAt(0), buttons.getChildAt(1));
        ApprovalSteps.snap(form, "32-errand-form");
        // a submit answered with a next-approver reply that names no approver leaves the form open
        server.answer("/app/ow/submitdetail", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        buttons.getChildAt(1).performClick(); // Submit
        int[] ticks = new int[1];
        // Waits for at least ten checks and exactly one submitdetail request before checking that
        // the form is still open.
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && Steps.requests(server, "/app/ow/submitdetail") == 1);
        assertFalse(form.isFinishing());
        buttons.getChildAt(0).performClick(); // Save
        AppTestSupport.waitFor(() -> server.last("/app/ow/save") != null);
        StandInServer.Request save = server.last("/app/ow/save");
        // The dates go out as picked in the calendar, and the purpose field is sent as reason.
        assertEquals(picked[0], save.params.get("bdate"));
        assertEquals(picked[1], save.params.get("edate"));
        assertEquals("client visit", save.params.get("reason"));
    }
}
