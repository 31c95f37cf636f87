/*
 * Walks the overtime tile through its calendar dialog, first to the list of my requests and then
 * to a new request form. In the list, the second request is submitted through its long-press menu,
 * and the test checks the posted docid and the reload that follows. For the new request, a day is
 * picked in the dialog, the form fills the default project from the server, and two submits are
 * made. The first submit gets an approver reply that names no approver. The second succeeds and
 * carries the project, task, hours and picked date.
 */
package com.dorrafen.psa.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.overtime_application.OvertimeAppliDetailListActivity;
import com.dorrafen.psa.activity.overtime_application.OvertimeApplicationActivity;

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
 * From the overtime tile's calendar dialog, my requests (its list choice) with one submitted from its
 * long-press menu, and a new one (a day picked, then Done).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OvertimeApplyTest {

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
    public void requestSubmitsFromItsMenuAndANewOneWithTheDefaultProject() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Two open requests are seeded, and the second is later submitted from its menu.
        server.seed("/app/ot/list", AppTestSupport.rows("["
                + "{\"docid\":\"OT1\",\"desc\":\"release night\",\"date\":\"2026-12-01\",\"hours\":\"3\","
                + "\"detailcount\":\"1\",\"status\":\"O\"},"
                + "{\"docid\":\"OT2\",\"desc\":\"audit weekend\",\"date\":\"2026-12-05\",\"hours\":\"8\","
                + "\"detailcount\":\"2\",\"status\":\"O\"}]"));

        // the overtime tile opens the calendar dialog; its list choice shows my requests
        String tile = ResourceCache.getInstance(home).getLocalizedString(R.string.overtime_title);
        Steps.openTile(home, tile);
        Dialog calendar = CalendarSteps.shown();
        // The dialog's list choice is found and tapped by its localized label.
        Steps.tapText(calendar.getWindow().getDecorView(),
                ResourceCache.getInstance(home).getLocalizedString(R.string.calendardialog_layout_tv_list));
        OvertimeApplicationActivity screen = Robolectric.buildActivity(OvertimeApplicationActivity.class,
                AppTestSupport.waitForStart(OvertimeApplicationActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // the list shows my two requests and closes the dialog
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && !calendar.isShowing());
        AppTestSupport.assertShown(list, Steps.row(list, 0), Steps.row(list, 1));
        ApprovalSteps.snap(screen, "30-overtime-list");

        // long-press the second request, then the menu's submit entry (item 5)
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        // A holder from createViewHolder shows nothing until it is bound, here to position 1.
        bind(list, row, 1);
        // Gives the item view a parent, because a view opens its context menu by asking its parent
        // chain.
        new FrameLayout(screen).addView(row.itemView);
        row.itemView.performLongClick();
        screen.onContextItemSelected(new RoboMenuItem(5));

        AppTestSupport.waitFor(() -> server.last("/app/ot/submit") != null);
        assertEquals("OT2", server.last("/app/ot/submit").params.get("docid"));
        assertEquals("E001", server.last("/app/ot/submit").params.get("docemp"));
        // Two list loads are expected, the first and the reload after the submit, and one row
        // remains afterwards.
        AppTestSupport.waitFor(() -> ApprovalSteps.requestCount(server, "/app/ot/list") == 2
                && list.getAdapter().getItemCount() == 1);

        // a new request from the tile (calculation method 1): the day picked in the calendar dialog, then Done; the
        // form takes the server's default project and task
        server.seed("/app/comm/getdefprojtask", AppTestSupport.rows(
                "[{\"proj\":\"P1\",\"projdesc\":\"Bridge\",\"wbs\":\"W1\",\"wbsdesc\":\"Design\"}]"));
        Steps.openTile(home, tile);
        // Picks day 21 of the month the dialog opens on. The returned yyyy-MM-dd string is
        // compared with the posted date at the end.
        String day = CalendarSteps.pickAndConfirm("30-calendar-dialog", "21")[0];
        Intent open = AppTestSupport.waitForStart(OvertimeAppliDetailListActivity.class);
        OvertimeAppliDetailListActivity form = Robolectric.buildActivity(OvertimeAppliDetailListActivity.class, open)
                .setup().get();
        TextView project = form.findViewById(R.id.tv_project_system1);
        AppTestSupport.waitFor(() -> "Bridge".equals(project.getText().toString()));
        // The default-project request is sent with type 2.
        assertEquals("2", server.last("/app/comm/getdefprojtask").params.get("type"));
        EditText hours = form.findViewById(R.id.lv_hours1);
        EditText notes = form.findViewById(R.id.et_nt_content1);
        hours.setText("3");
        notes.setText("release night");
        LinearLayout buttons = form.findViewById(R.id.ll_bottombutton);
        // The submit button is the last child of the bottom bar.
        View submit = buttons.getChildAt(buttons.getChildCount() - 1);
        AppTestSupport.assertShown(form.findViewById(R.id.tv_applay_date1), project, hours, notes, submit);
        ApprovalSteps.snap(form, "30-overtime-new");
        // a submit answered with a next-approver reply that names no approver leaves the form open
        server.answer("/app/ot/submitdetail", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        submit.performClick();
        int[] ticks = new int[1];
        // The counter forces at least ten polls. Polls one to nine fail whatever was recorded, and
        // from the tenth the wait ends once one submitdetail request is seen, which gives the form
        // time to close if it would.
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && Steps.requests(server, "/app/ot/submitdetail") == 1);
        assertFalse(form.isFinishing());
        Thread.sleep(1100); // the button ignores a tap within a second of the last one (wall clock)
        server.answer("/app/ot/submitdetail", JSON.parseObject("{\"code\":\"0\"}")); // submitted
        submit.performClick();
        // The second tap has to reach the server, so the count of submitdetail requests becomes
        // two.
        AppTestSupport.waitFor(() -> Steps.requests(server, "/app/ot/submitdetail") == 2);
        StandInServer.Request sent = server.last("/app/ot/submitdetail");
        assertEquals("P1", sent.params.get("proj"));
        assertEquals("W1", sent.params.get("wbs"));
        assertEquals("3", sent.params.get("hours"));
        // The date sent is the day picked in the dialog.
        assertEquals(day, sent.params.get("date"));
    }

    /**
     * The adapter is typed with a wildcard, so it is cast to an adapter of plain ViewHolder before
     * bindViewHolder can take the holder. The cast is unchecked, which the annotation silences.
     */
    @SuppressWarnings("unchecked")
    private static void bind(RecyclerView list, RecyclerView.ViewHolder holder, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, position);
    }
}
