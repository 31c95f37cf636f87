/*
 * Works the equipment use list reached from the home tile. One test submits drafts three ways:
 * from a row's context menu, from the detail form, and again from the menu when the server asks
 * for an approver and one is picked. The other test opens a draft's usage calendar, lets its
 * bookings request fail, and taps reset. Context menu picks are made by calling the long-click
 * listener and onContextItemSelected directly. Each menu item carries the menu info for the row,
 * which the activity uses to find it. Waits poll recorded requests and adapter counts, with a
 * forced minimum of polls where a screen must not close.
 */
package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.equipment.EquipmentDetailActivity;
import com.dorrafen.psa.activity.equipment.EquipmentFormatActivity;
import com.dorrafen.psa.activity.equipment.EquipmentListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import server.StandInServer;

/** Equipment use requests from the home tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquipmentListTest {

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
    public void submittingADraftFromTheRowMenuPostsItsReqidAndReloads() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/eqpuse/list", AppTestSupport.rows("["
                + "{\"reqid\":\"EQ001\",\"status\":\"0\",\"eqpdesc\":\"Total station\",\"docdate\":\"2026-12-01\","
                + "\"notes\":\"Site survey\"},"
                + "{\"reqid\":\"EQ002\",\"status\":\"0\",\"eqpdesc\":\"Oscilloscope\",\"docdate\":\"2026-12-02\","
                + "\"notes\":\"Testing\"}]"));

        Steps.openTile(home, ResourceCache.getInstance(home).getLocalizedString(R.string.Equipment_use_desktop));
        Activity screen = Robolectric.buildActivity(EquipmentListActivity.class, AppTestSupport.waitForStart(EquipmentListActivity.class))
                .setup().get();
        ListView list = screen.findViewById(R.id.ep_lv);
        // The adapter is set only once the list answer arrives, so it is checked for null before
        // its count is read.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Steps.snap(screen, "EquipmentListTest");
        AppTestSupport.assertShown(list, Steps.row(list, 0));

        // A fresh row view for position 0 is taken from the adapter and passed to the listener and
        // to the menu info.
        View row = list.getAdapter().getView(0, null, list);
        // The listener is called directly with position and id 0, rather than through a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        // Item id 0 is the menu entry used for submit here. getMenuInfo returns the position-0
        // info a real context menu would attach.
        RoboMenuItem submit = new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        };
        screen.onContextItemSelected(submit);

        // Two list requests are expected, the first load and the reload after the submit, with one
        // row left shown.
        AppTestSupport.waitFor(() -> server.requests().stream()
                .filter(r -> r.path.equals("/app/eqpuse/list")).count() == 2 && list.getAdapter().getCount() == 1);
        StandInServer.Request sent = server.last("/app/eqpuse/submit");
        assertEquals("EQ001", sent.params.get("reqid"));
        // Submitted without an approver being picked, nextapp is sent as an empty string.
        assertEquals("", sent.params.get("nextapp"));

        // the other draft opened from its row and submitted from its form goes with the employee id
        server.seed("/app/eqpuse/detail", AppTestSupport.rows("[{\"reqid\":\"EQ002\",\"status\":\"0\","
                + "\"showflow\":\"0\",\"docemp\":\"E001\",\"docdate\":\"2026-12-02\",\"proj\":\"P1\","
                + "\"projdesc\":\"Bridge\",\"wbs\":\"W1\",\"wbsdesc\":\"Survey\",\"catecode\":\"C1\","
                + "\"catedesc\":\"Instruments\",\"eqpcode\":\"Q2\",\"eqpdesc\":\"Oscilloscope\",\"recurring\":\"0\","
                + "\"sdate\":\"2026-12-05\",\"edate\":\"2026-12-06\",\"btime\":\"09000000\",\"etime\":\"17000000\","
                + "\"ebtime\":\"08000000\",\"eetime\":\"12000000\",\"hours\":\"12\",\"quantity\":\"1\","
                + "\"uomdesc\":\"set\",\"notes\":\"Testing\",\"purpose\":\"Signal check\",\"usernums\":\"2\"}]"));
        // Row 0 is the other draft, EQ002, after the reload, and the seeded detail is for it.
        list.performItemClick(Steps.row(list, 0), 0, 0);
        Activity form = Robolectric.buildActivity(EquipmentDetailActivity.class,
                AppTestSupport.waitForStart(EquipmentDetailActivity.class)).setup().get();
        // Waits for the device name, so the form's fields are read after the detail is bound.
        AppTestSupport.waitFor(() -> "Oscilloscope".contentEquals(((TextView) form.findViewById(R.id.tv_device_name)).getText()));
        Steps.snap(form, "EquipmentDetail");
        AppTestSupport.assertShown(form.findViewById(R.id.tv_name_equ), form.findViewById(R.id.tv_device_name),
                form.findViewById(R.id.tv_from_equ), form.findViewById(R.id.tv_sdate), Steps.bottomButton(form, 1));

        // a submit answered with a next-approver reply that names no approver leaves the form open
        server.answer("/app/eqpuse/submitdetail", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        Steps.bottomButton(form, 1).performClick();
        int[] ticks = new int[1];
        // Polls one to nine fail whatever was recorded, and from the tenth the wait passes once a
        // submitdetail request exists. This gives the form time to close if it would on the
        // approver reply that names no approver.
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && server.last("/app/eqpuse/submitdetail") != null);
        assertFalse(form.isFinishing());
        // The success answer is installed before the next tap, so the resend succeeds.
        server.answer("/app/eqpuse/submitdetail", JSON.parseObject("{\"code\":\"0\"}"));
        Thread.sleep(1100); // the form takes no second submit tap within a second of the clock

        // Seeded before the successful submit, so the list reload it causes shows these two
        // drafts.
        server.seed("/app/eqpuse/list", AppTestSupport.rows("[{\"reqid\":\"EQ003\",\"status\":\"0\"},"
                + "{\"reqid\":\"EQ004\",\"status\":\"0\"}]"));
        Steps.bottomButton(form, 1).performClick();
        // This finds the earlier request too, so the reqid and docemp checks below are what
        // confirm the resend.
        AppTestSupport.waitFor(() -> server.last("/app/eqpuse/submitdetail") != null);
        StandInServer.Request submitted = server.last("/app/eqpuse/submitdetail");
        assertEquals("EQ002", submitted.params.get("reqid"));
        assertEquals("E001", submitted.params.get("docemp"));

        // the list reloads; the second draft needs an approver, and goes with the one picked under its own reqid
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // Code 2 with an approver group makes the menu submit ask for an approver, which starts
        // SelectApproverActivity.
        server.answer("/app/eqpuse/submit", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"appgroups\":"
                + "[{\"approver\":\"E009\",\"name\":\"Wang Wu\"}]}]}"));
        View second = Steps.row(list, 1);
        // Row 1 holds EQ004 after the reload.
        list.getOnItemLongClickListener().onItemLongClick(list, second, 1, 1);
        screen.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(second, 1, 1);
            }
        });
        Intent picking = AppTestSupport.waitForStart(SelectApproverActivity.class);
        SelectApproverActivity picker = Robolectric.buildActivity(SelectApproverActivity.class, picking).setup().get();
        // Tapping btn_login_ makes the picker set the result read below.
        picker.findViewById(R.id.btn_login_).performClick();
        // Replaced before the result is delivered, so the resubmission with the picked approver
        // gets a success answer.
        server.answer("/app/eqpuse/submit", JSON.parseObject("{\"code\":\"0\"}"));
        // Robolectric does not carry results between activities built separately. The picker's
        // result intent is handed to the list screen by hand, matched to the intent that started
        // the picker.
        shadowOf(screen).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The resend carries the picked approver as nextapp, under the reqid of the row it was
        // picked for.
        AppTestSupport.waitFor(() -> "E009".equals(server.last("/app/eqpuse/submit").params.get("nextapp")));
        assertEquals("EQ004", server.last("/app/eqpuse/submit").params.get("reqid"));
    }

    @Test
    public void theUseCalendarCanBeResetAfterItsBookingsFailToLoad() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/eqpuse/list", AppTestSupport.rows("[{\"reqid\":\"EQ002\",\"status\":\"0\","
                + "\"eqpdesc\":\"Oscilloscope\",\"docdate\":\"2026-12-02\",\"notes\":\"Testing\"}]"));
        server.seed("/app/eqpuse/detail", AppTestSupport.rows("[{\"reqid\":\"EQ002\",\"status\":\"0\","
                + "\"showflow\":\"0\",\"docemp\":\"E001\",\"docdate\":\"2026-12-02\",\"proj\":\"P1\","
                + "\"projdesc\":\"Bridge\",\"wbs\":\"W1\",\"wbsdesc\":\"Survey\",\"catecode\":\"C1\","
                + "\"catedesc\":\"Instruments\",\"eqpcode\":\"Q2\",\"eqpdesc\":\"Oscilloscope\",\"recurring\":\"0\","
                + "\"sdate\":\"2026-12-05\",\"edate\":\"2026-12-06\",\"btime\":\"09000000\",\"etime\":\"17000000\"}]"));
        // The device answer gives the form its location and hours before the calendar opens.
        server.seed("/app/eqpuse/finddevice", AppTestSupport.rows("[{\"location\":\"Lab 2\",\"notes\":\"\","
                + "\"btime\":\"08000000\",\"etime\":\"18000000\",\"incweekend\":\"1\"}]"));
        // The bookings request fails with code 1, the condition reset is tried under.
        server.answer("/app/eqpuse/findusage", JSON.parseObject("{\"code\":\"1\",\"msg\":[{\"desc\":\"busy\"}]}"));

        Steps.openTile(home, ResourceCache.getInstance(home).getLocalizedString(R.string.Equipment_use_desktop));
        Activity screen = Robolectric.buildActivity(EquipmentListActivity.class, AppTestSupport.waitForStart(EquipmentListActivity.class))
                .setup().get();
        ListView list = screen.findViewById(R.id.ep_lv);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(Steps.row(list, 0), 0, 0);
        Activity form = Robolectric.buildActivity(EquipmentDetailActivity.class,
                AppTestSupport.waitForStart(EquipmentDetailActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> "Oscilloscope".contentEquals(((TextView) form.findViewById(R.id.tv_device_name)).getText()));

        // Tapping lv_linearchildfive starts the usage calendar screen.
        form.findViewById(R.id.lv_linearchildfive).performClick();
        Activity calendar = Robolectric.buildActivity(EquipmentFormatActivity.class,
                AppTestSupport.waitForStart(EquipmentFormatActivity.class)).setup().get();
        // Waits for the bookings request, so reset is tapped after the failing answer.
        AppTestSupport.waitFor(() -> server.last("/app/eqpuse/findusage") != null);
        // the bookings failed to load; resetting the picked dates still works
        View reset = calendar.findViewById(R.id.tv_reset);
        AppTestSupport.assertShown(reset);
        reset.performClick();
        // The bookings request carried the equipment code from the loaded detail.
        assertEquals("Q2", server.last("/app/eqpuse/findusage").params.get("eqpcode"));
    }
}
