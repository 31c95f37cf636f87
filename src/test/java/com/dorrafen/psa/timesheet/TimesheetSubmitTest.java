package com.dorrafen.psa.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.timesheet.activity.FinderTxtActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetCalendarActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetEntryActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetFindproject2Activity;
import com.dorrafen.psa.activity.timesheet.activity.ScaningActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetItemDetailActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetScanDetailActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetScanMainActivity;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.TipDialog;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.leave.ApprovalSteps;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.model.tslookup.TsLookup;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

/**
 * From the timesheet tile's calendar, a project is picked, its hours filled in and submitted; in the card-scan
 * mode the server sets, a scanned entry of the day opens from its row (a draft one editable), and a running scan is
 * ended by scanning its card, its entry sent back under its own request.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimesheetSubmitTest {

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
    @SuppressWarnings("unchecked")
    public void hoursSubmittedOfferTheApproversTheServerNames() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Opens the tile by its localized label, so the test follows whatever language the
        // resources give.
        Steps.openTile(home, ResourceCache.getInstance(home).getLocalizedString(R.string.TS_Timesheet_ShortFor));
        TimeSheetCalendarActivity calendar = Robolectric.buildActivity(TimeSheetCalendarActivity.class,
                AppTestSupport.waitForStart(TimeSheetCalendarActivity.class)).setup().get();
        // The bottom bar's children are used by position. Child 0 is Add new, and child 1 must be
        // shown too.
        LinearLayout calendarButtons = calendar.findViewById(R.id.ll_bottombutton);
        AppTestSupport.assertShown(calendar.findViewById(R.id.ncalendarrrr), calendar.findViewById(R.id.tv_date),
                calendar.findViewById(R.id.tv_7), calendar.findViewById(R.id.tv_6),
                calendar.findViewById(R.id.recyclerView), calendarButtons.getChildAt(0), calendarButtons.getChildAt(1));
        assertEquals(calendar.findViewById(R.id.tv_7).getTop(), calendar.findViewById(R.id.tv_6).getTop()); // one row
        ApprovalSteps.snap(calendar, "44-timesheet-calendar");
        // Seeded before Add new is clicked, because the project screen fetches as it is built.
        server.seed("/app/ts/findproject", AppTestSupport.rows("[{\"proj\":\"P1\",\"projdesc\":\"Bridge\"},"
                + "{\"proj\":\"P2\",\"projdesc\":\"Tunnel\"}]"));
        calendarButtons.getChildAt(0).performClick(); // Add new: pick the project first

        Intent pickProject = AppTestSupport.waitForStart(TimeSheetFindproject2Activity.class);
        TimeSheetFindproject2Activity projects = Robolectric.buildActivity(TimeSheetFindproject2Activity.class,
                pickProject).setup().get();
        RecyclerView list = projects.findViewById(R.id.recyclerView);
        // Waits on both adapter items and laid-out children, so getChildAt(1), project P2, exists
        // to be clicked.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        AppTestSupport.assertShown(list, list.getChildAt(1), projects.findViewById(R.id.et_search));
        list.getChildAt(1).performClick();

        Intent entry = AppTestSupport.waitForStart(TimeSheetEntryActivity.class);
        TimeSheetEntryActivity form = Robolectric.buildActivity(TimeSheetEntryActivity.class, entry).setup().get();
        AppTestSupport.waitFor(() -> form.findViewById(R.id.et_worktime) != null); // the form comes in after 0.5 s
        EditText hours = form.findViewById(R.id.et_worktime);
        // Six hours, read back later as worktime "6" in the submit request.
        hours.setText("6");
        LinearLayout buttons = form.findViewById(R.id.ll_bottombutton);
        AppTestSupport.assertShown(form.findViewById(R.id.tv_date), hours, buttons.getChildAt(0));
        ApprovalSteps.snap(form, "44-timesheet-entry");

        // the server asks for the next approver (code 2) with the saved document's ids
        server.answer("/app/ts/detailsavesubmit", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"docid\":\"D5\","
                + "\"reqid\":\"TS5\",\"uuid\":\"U5\",\"appgroups\":[{\"approver\":\"E7\",\"name\":\"Dana Wu\"}]}]}"));
        buttons.getChildAt(0).performClick(); // Submit
        // The code "2" answer starts the approver picker. Its data extra is the list of appgroups
        // from the answer, so its first approver is E7.
        Intent pick = AppTestSupport.waitForStart(SelectApproveActivity.class);
        // The extra is cast to a generic list, which is why the method suppresses unchecked
        // warnings.
        assertEquals("E7", ((List<AppgrousModel>) pick.getSerializableExtra("data")).get(0).getApprover());
        StandInServer.Request submit = server.last("/app/ts/detailsavesubmit");
        assertEquals("6", submit.params.get("worktime"));
        // P2 is the second project, the one clicked on the project screen.
        assertEquals("P2", submit.params.get("proj"));
        assertEquals("E001", submit.params.get("docemp"));
    }

    @Test
    public void aCustomFieldsSecondPageOfChoicesFollowsTheFirst() throws Exception {
        // Leaves the finder showing shifts 1 to 12 of a total of 15.
        FinderTxtActivity finder = shiftChoices();
        RecyclerView choices = finder.findViewById(R.id.recyclerView);

        // pulled up, the last 3 of the 15 come after the 12 shown
        server.answer("/app/comm/sqllist", shifts(13, 15, 15));
        // onLoadMore is called directly, not through a pull gesture on the layout.
        finder.onLoadMore((PullToRefreshLayout) finder.findViewById(R.id.refreshView));
        // Two requests in all: the first page and this one.
        AppTestSupport.waitFor(() -> Steps.requests(server, "/app/comm/sqllist") == 2);
        // start "12" is the number of rows already shown, so the next page begins after Shift 12.
        assertEquals("12", server.last("/app/comm/sqllist").params.get("start"));
        Steps.waitForRows(choices, 15);
        // The recycler view binds only rows in view, so it is scrolled to the last position before
        // row 14 is read.
        choices.scrollToPosition(14);
        TextView last = Steps.row(choices, 14).findViewById(R.id.tv_value);
        assertEquals("Shift 15", last.getText().toString());
    }

    @Test
    public void anEmptyNextPageOfChoicesKeepsTheOnesShown() throws Exception {
        FinderTxtActivity finder = shiftChoices();
        RecyclerView choices = finder.findViewById(R.id.recyclerView);

        // pulled up after the last 3 shifts were removed: the server has no next page, and the 12 stay
        server.answer("/app/comm/sqllist", shifts(13, 12, 12));
        finder.onLoadMore((PullToRefreshLayout) finder.findViewById(R.id.refreshView));
        AppTestSupport.waitFor(() -> Steps.requests(server, "/app/comm/sqllist") == 2);
        // A counter in an array so the lambda can change it. With no visible change to wait for,
        // waitFor just lets ten rounds pass.
        int[] rounds = {0};
        AppTestSupport.waitFor(() -> ++rounds[0] > 10); // time for the answer to arrive
        ApprovalSteps.snap(finder, "44-timesheet-choices");
        // Still 12 rows: the empty page neither adds rows nor clears the ones shown.
        assertEquals(12, Steps.count(choices));
    }

    /** Opens a new entry's custom field "Shift", whose choices the server gives 12 of 15 at first. */
    private FinderTxtActivity shiftChoices() throws Exception {
        // the server turns the timesheet's optional fields on for this user (optfld 1)
        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        user.put("userid", "fields");
        // optfld "1" turns the optional fields on for this copy of the seed user only.
        user.getJSONObject("timesheet").put("optfld", "1");
        server.addUser(user);
        MainActivity1 home = AppTestSupport.logIn("fields", "secret");
        // the server's timesheet fields, as the app keeps them: a custom field "Shift" to fill
        TsLookup fields = new TsLookup();
        fields.setTxtop7(true);
        fields.setB4(true);
        // One field below group 4, with key txtop7 and label Shift. The key is what the finder
        // later sends as strquerykey.
        fields.setBelow4(Collections.singletonList(new Lookup("txtop7", "Shift", "1", null, null, "ts", "")));
        fields.writeCooki(home, fields);
        new TsLookupDao(home).replaceAll(fields);
        // First page: shifts 1 to 12 of a total of 15, so a further page exists for the paging
        // test.
        server.answer("/app/comm/sqllist", shifts(1, 12, 15));
        TimeSheetEntryActivity form = newEntry(home);
        // The field row appears together with the rest of the delayed form.
        AppTestSupport.waitFor(() -> form.findViewById(R.id.timesheet_ll_txtop7) != null);
        View shift = form.findViewById(R.id.timesheet_ll_txtop7);
        AppTestSupport.assertShown(shift);
        shift.performClick();

        FinderTxtActivity finder = Robolectric.buildActivity(FinderTxtActivity.class,
                AppTestSupport.waitForStart(FinderTxtActivity.class)).setup().get();
        RecyclerView choices = finder.findViewById(R.id.recyclerView);
        // Returns only after all 12 rows are there, so callers start from a full first page.
        Steps.waitForRows(choices, 12);
        assertEquals("txtop7", server.last("/app/comm/sqllist").params.get("strquerykey"));
        return finder;
    }

    /** A code-2 answer of /app/comm/sqllist with the shifts from first to last, of total. */
    private static JSONObject shifts(int first, int last, int total) {
        // Builds rows numbered from first to last inclusive, each with code "S" plus the number
        // and name "Shift " plus the number. For 13 to 15 that gives S13, S14 and S15, and a first
        // above last gives an empty datas array. total is separate, so an answer can claim more
        // rows than it carries.
        JSONArray rows = new JSONArray();
        for (int i = first; i <= last; i++) {
            // new JSONObject(true) keeps the keys in insertion order.
            JSONObject row = new JSONObject(true);
            row.put("savefiled", "code");
            row.put("filed1", "name");
            row.put("code", "S" + i);
            row.put("name", "Shift " + i);
            rows.add(row);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("code", "2");
        // total goes out as a string, like code.
        answer.put("total", "" + total);
        answer.put("datas", rows);
        return answer;
    }

    @Test
    public void zeroHoursAreSubmittedOnceAfterTheUserContinues() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        TimeSheetEntryActivity form = newEntry(home);
        AppTestSupport.waitFor(() -> form.findViewById(R.id.et_worktime) != null);
        ((EditText) form.findViewById(R.id.et_worktime)).setText("0");

        // zero hours ask first; nothing is sent before the user continues, and then it is sent once
        ((LinearLayout) form.findViewById(R.id.ll_bottombutton)).getChildAt(0).performClick(); // Submit
        // The zero-hour question is a TipDialog. Waiting until it is showing means the click has
        // been handled.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        int[] rounds = {0};
        // These rounds give any request that was already sent time to reach the server before the
        // assertNull.
        AppTestSupport.waitFor(() -> ++rounds[0] > 10); // time for a request already under way to arrive
        // No request yet: the question must come before any send.
        assertNull(server.last("/app/ts/detailsavesubmit"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // Continue
        AppTestSupport.waitFor(() -> server.last("/app/ts/detailsavesubmit") != null);
        // Counter reset, so a second, duplicate submit would have time to arrive before the count
        // is checked.
        rounds[0] = 0;
        AppTestSupport.waitFor(() -> ++rounds[0] > 10);
        // Exactly one submit request, carrying worktime "0".
        assertEquals(1, Steps.requests(server, "/app/ts/detailsavesubmit"));
        assertEquals("0", server.last("/app/ts/detailsavesubmit").params.get("worktime"));
    }

    @Test
    public void beginTimeWithoutADefaultOpensThePicker() throws Exception {
        // the server sets begin and end times for this user (tmformat 1) but no default times
        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        user.put("userid", "notimes");
        // tmformat "1" with empty btime and etime: the form shows begin and end times but fills
        // neither.
        user.getJSONObject("timesheet").put("tmformat", "1");
        user.getJSONObject("timesheet").put("btime", "");
        user.getJSONObject("timesheet").put("etime", "");
        server.addUser(user);
        MainActivity1 home = AppTestSupport.logIn("notimes", "secret");
        TimeSheetEntryActivity form = newEntry(home);
        AppTestSupport.waitFor(() -> form.findViewById(R.id.tv_btime) != null);
        TextView begin = form.findViewById(R.id.tv_btime);
        AppTestSupport.assertShown(begin);
        // The empty begin time is what makes the click below open a TimePickerDialog.
        assertEquals("", begin.getText().toString());
        begin.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cardScanRowOpensItsEntry() throws Exception {
        // the server sets the card-scan mode (tssrctype 1) for this user
        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        user.put("userid", "scan");
        // tssrctype "1" makes the tile start the card-scan screen instead of the calendar.
        user.getJSONObject("timesheet").put("tssrctype", "1");
        server.addUser(user);
        MainActivity1 home = AppTestSupport.logIn("scan", "secret");
        // Two finished entries (isstart "2"), both with status "0". The second, SC2 on project
        // Tunnel, is the one opened below.
        server.seed("/app/ts/scdatelist", AppTestSupport.rows("["
                + "{\"reqid\":\"SC1\",\"docid\":\"D1\",\"uuid\":\"U1\",\"isstart\":\"2\",\"status\":\"0\","
                + "\"btime\":\"0900\",\"etime\":\"1200\",\"worktime\":\"3\",\"projdesc\":\"Bridge\","
                + "\"wbsdesc\":\"Design\"},"
                + "{\"reqid\":\"SC2\",\"docid\":\"D2\",\"uuid\":\"U2\",\"isstart\":\"2\",\"status\":\"0\","
                + "\"btime\":\"1300\",\"etime\":\"1700\",\"worktime\":\"4\",\"projdesc\":\"Tunnel\","
                + "\"wbsdesc\":\"Survey\"}]"));

        Steps.openTile(home, ResourceCache.getInstance(home).getLocalizedString(R.string.TS_Timesheet_ShortFor));
        TimeSheetScanMainActivity screen = Robolectric.buildActivity(TimeSheetScanMainActivity.class,
                AppTestSupport.waitForStart(TimeSheetScanMainActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // today's list: the row that starts a scan, then the two seeded entries
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        ApprovalSteps.snap(screen, "44-timesheet-cardscan");
        AppTestSupport.assertShown(list, screen.findViewById(R.id.ncalendarrrr), screen.findViewById(R.id.tv_7),
                screen.findViewById(R.id.tv_6), Steps.row(list, 0).findViewById(R.id.tv_scanaddres));
        list.scrollToPosition(2); // the user scrolls down to the entries
        // The row is looked up after the scroll, since position 2 may not be laid out before it.
        View row = Steps.row(list, 2);
        AppTestSupport.assertShown(row);
        ApprovalSteps.snap(screen, "44-timesheet-cardscan-rows");
        assertEquals(screen.findViewById(R.id.tv_7).getTop(), screen.findViewById(R.id.tv_6).getTop()); // one row
        assertEquals("Tunnel", ((TextView) row.findViewById(R.id.tv_project)).getText().toString());
        StandInServer.Request day = server.last("/app/ts/scdatelist");
        assertEquals("E001", day.params.get("docemp"));
        // The day is sent in the yyyy-MM-dd shape. The pattern checks only the shape, because the
        // value is today's date.
        assertTrue(day.params.get("wdate"), day.params.get("wdate").matches("\\d{4}-\\d{2}-\\d{2}"));
        // The row click starts the entry screen with the row's reqid and uuid, and createtype
        // "scan".
        row.performClick();

        Intent entry = AppTestSupport.waitForStart(TimeSheetItemDetailActivity.class);
        assertEquals("SC2", entry.getStringExtra("reqid"));
        assertEquals("U2", entry.getStringExtra("uuid"));
        assertEquals("scan", entry.getStringExtra("createtype"));

        // the draft entry opens editable, with its buttons
        server.seed("/app/ts/detail", AppTestSupport.rows("[{\"reqid\":\"SC2\",\"docid\":\"D2\",\"uuid\":\"U2\","
                + "\"status\":\"0\",\"date\":\"2026-12-14\",\"btime\":\"1300\",\"etime\":\"1700\",\"worktime\":\"4\","
                + "\"notes\":\"Survey the tunnel\",\"proj\":\"P2\",\"projdesc\":\"Tunnel\",\"wbs\":\"W2\",\"wbsdesc\":\"Survey\"}]"));
        TimeSheetItemDetailActivity detail = Robolectric.buildActivity(TimeSheetItemDetailActivity.class, entry).setup().get();
        EditText notes = detail.findViewById(R.id.et_content);
        // Waits for the notes from the detail answer. Enabled notes then mean the status "0" entry
        // is editable.
        AppTestSupport.waitFor(() -> "Survey the tunnel".equals(notes.getText().toString()));
        assertTrue(notes.isEnabled());
        AppTestSupport.assertShown(notes, ((LinearLayout) detail.findViewById(R.id.ll_bottombutton)).getChildAt(0));
        ApprovalSteps.snap(detail, "44-timesheet-scan-entry");

        // today again, now with a running scan: ending it scans its card, and the entry goes back under its request
        server.seed("/app/ts/scdatelist", AppTestSupport.rows("["
                + "{\"reqid\":\"SC3\",\"uuid\":\"U3\",\"isstart\":\"1\",\"wbs\":\"W3\",\"btime\":\"0800\","
                + "\"projdesc\":\"Dock\",\"wbsdesc\":\"Piles\"},"
                + "{\"reqid\":\"SC2\",\"docid\":\"D2\",\"uuid\":\"U2\",\"isstart\":\"2\",\"status\":\"0\","
                + "\"btime\":\"1300\",\"etime\":\"1700\",\"worktime\":\"4\",\"projdesc\":\"Tunnel\",\"wbsdesc\":\"Survey\"}]"));
        // The new day list puts a running scan SC3 (isstart "1", no etime) before SC2. This detail
        // of SC3 is what the end screen fetches after the card is scanned.
        server.seed("/app/ts/scdetail", AppTestSupport.rows("[{\"reqid\":\"SC3\",\"docid\":\"D3\",\"uuid\":\"U3\","
                + "\"date\":\"2026-12-14\",\"btime\":\"0800\",\"etime\":\"1000\",\"worktime\":\"2\",\"proj\":\"P3\","
                + "\"projdesc\":\"Dock\",\"wbs\":\"W3\",\"wbsdesc\":\"Piles\"}]"));
        LocalDate today = new LocalDate();
        LocalDate first = today.withDayOfMonth(1);
        // Finds today's cell in the month grid, which starts on the Sunday on or before the 1st.
        // getDayOfWeek gives 1 for Monday to 7 for Sunday, and % 7 turns Sunday into 0. Example:
        // if the 1st is a Wednesday (3), the grid starts 3 days earlier, and the 10th is cell 12,
        // at row child 1 + 12 / 7 = 2, column 12 % 7 = 5. The 1 + skips the grid's first child.
        int cell = Days.daysBetween(first.minusDays(first.getDayOfWeek() % 7), today).getDays();
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.ncalendarrrr)).getChildAt(1 + cell / 7)).getChildAt(cell % 7).performClick();
        // Waits on both two items and two laid-out children, so the running row's end button
        // exists.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View running = Steps.row(list, 0).findViewById(R.id.ll_scanend);
        AppTestSupport.assertShown(running);
        running.performClick();
        // The camera permission request shows up as an activity started on the application's
        // shadow.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction()); // the system asks for the camera
        // The permission result is delivered by hand with request code 111 and the camera granted.
        // After it, the screen starts the scanner for a result, read on the next line.
        screen.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED}); // and the user allows it
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // The scan result goes in through the scanner view's first child, a QR code whose text
        // names W3, the task of the running scan.
        ScaningActivity camera = Robolectric.buildActivity(ScaningActivity.class, scan.intent).setup().get();
        ((RemoteView) ((ViewGroup) camera.findViewById(R.id.rim)).getChildAt(0))
                .deliverResult(new HmsScan(HmsScan.QRCODE_SCAN_TYPE, "{\"wbs\":\"W3\"}"));
        // The scanner's result intent is passed back to the scan screen under the request code the
        // scanner was started with.
        shadowOf(screen).callOnActivityResult(scan.requestCode, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        TimeSheetScanDetailActivity ended = Robolectric.buildActivity(TimeSheetScanDetailActivity.class,
                AppTestSupport.waitForStart(TimeSheetScanDetailActivity.class)).setup().get();
        View ok = ended.findViewById(R.id.tv_ok);
        AppTestSupport.assertShown(ok);
        ApprovalSteps.snap(ended, "44-timesheet-scan-end");
        // Confirming sends the ended entry back under SC3, the running scan's own request.
        ok.performClick();
        AppTestSupport.waitFor(() -> server.last("/app/ts/scdetailsubmit") != null);
        assertEquals("SC3", server.last("/app/ts/scdetailsubmit").params.get("reqid"));
    }

    /** Opens the timesheet tile, adds a new entry and picks the one project offered; returns the entry screen built. */
    private TimeSheetEntryActivity newEntry(MainActivity1 home) {
        // Opens the tile by its localized label and builds the calendar from the intent the tile
        // started.
        Steps.openTile(home, ResourceCache.getInstance(home).getLocalizedString(R.string.TS_Timesheet_ShortFor));
        TimeSheetCalendarActivity calendar = Robolectric.buildActivity(TimeSheetCalendarActivity.class,
                AppTestSupport.waitForStart(TimeSheetCalendarActivity.class)).setup().get();
        // One project, seeded after the calendar is built and before Add new, so the project
        // screen lists exactly one row.
        server.seed("/app/ts/findproject", AppTestSupport.rows("[{\"proj\":\"P1\",\"projdesc\":\"Bridge\"}]"));
        ((LinearLayout) calendar.findViewById(R.id.ll_bottombutton)).getChildAt(0).performClick();
        TimeSheetFindproject2Activity projects = Robolectric.buildActivity(TimeSheetFindproject2Activity.class,
                AppTestSupport.waitForStart(TimeSheetFindproject2Activity.class)).setup().get();
        RecyclerView list = projects.findViewById(R.id.recyclerView);
        // A single laid-out child is the one seeded project. Clicking it starts the entry screen
        // returned here.
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        return Robolectric.buildActivity(TimeSheetEntryActivity.class,
                AppTestSupport.waitForStart(TimeSheetEntryActivity.class)).setup().get();
    }
}
