/*
 * Walks the leave tile end to end against the test server. It logs in, lists the per-type
 * balances, opens the leave history and withdraws a pending request. It then picks dates in the
 * calendar dialog, saves a new leave and submits it. Each seed or canned answer is placed before
 * the tap that triggers its request. The dates returned by the calendar step feed both the reload
 * seed and the submit checks, and the substitute id reaches the submit only through the reload
 * after saving.
 */
package com.dorrafen.psa.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.leave.Leav_holidayActivity;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.activity.leave.activity.LeaveHistoryListActivity;
import com.dorrafen.psa.activity.leave.activity.LeaveMainListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import server.StandInServer;

/** The leave tile's balances, a new leave saved then submitted, and the way on to the leave history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaveBalanceTest {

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
    public void balancesShowPerTypeNewLeaveIsSavedThenSubmitted() throws Exception {
        // The home screen is kept so that its ResourceCache supplies the tile and status labels in
        // the current language.
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Seeded before the tile is opened so the first load returns these two types. AL may be
        // applied for and UL may not.
        server.seed("/app/lv/summarylist", AppTestSupport.rows("["
                + "{\"type\":\"AL\",\"typedesc\":\"Annual leave\",\"balance\":\"5\",\"asofdate\":\"2026-01-01\","
                + "\"isallowleave\":\"1\"},"
                + "{\"type\":\"UL\",\"typedesc\":\"Unpaid leave\",\"balance\":\"9\",\"asofdate\":\"2026-01-01\","
                + "\"isallowleave\":\"0\"}]"));

        Steps.openTile(home, ResourceCache.getInstance(home).getLocalizedString(R.string.Leave));
        // The tile's started Intent is captured and the activity is built from it by hand.
        LeaveMainListActivity screen = Robolectric.buildActivity(LeaveMainListActivity.class,
                AppTestSupport.waitForStart(LeaveMainListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Both rows are checked as visible before the screenshot is taken.
        AppTestSupport.assertShown(list, Steps.row(list, 0), Steps.row(list, 1));
        ApprovalSteps.snap(screen, "27-leave-balances");
        assertEquals("demo-token", server.last("/app/lv/summarylist").params.get("token"));

        // The local row helper binds a fresh view for position 0, which is the AL entry.
        View annual = row(list, 0);
        assertEquals("Annual leave", ((TextView) annual.findViewById(R.id.tv_typedesc)).getText().toString());
        String annualBalance = ((TextView) annual.findViewById(R.id.tv_openres)).getText().toString();
        // Only containment of 5 is checked, so the balance line may carry other text around the
        // number.
        assertTrue(annualBalance, annualBalance.contains("5"));
        // a type that can't be applied for shows no balance line
        assertEquals("", ((TextView) row(list, 1).findViewById(R.id.tv_openres)).getText().toString());

        screen.findViewById(R.id.ll_bottom).performClick();
        Intent history = AppTestSupport.waitForStart(LeaveHistoryListActivity.class);
        // The history screen receives the balance rows as an extra, two of them, matching the two
        // seeded types.
        assertEquals(2, ((List<?>) history.getSerializableExtra("mainlist")).size());
        // Seeded before the history activity is built so its first load sees them. LV1 has status
        // "0" and LV2 has status "1".
        server.seed("/app/lv/listinfo", AppTestSupport.rows("["
                + "{\"reqid\":\"LV1\",\"typedesc\":\"Annual leave\",\"bdate\":\"2026-12-01\",\"edate\":\"2026-12-02\","
                + "\"btime\":\"09000000\",\"etime\":\"18000000\",\"ebtime\":\"09000000\",\"eetime\":\"18000000\","
                + "\"dtaken\":\"2\",\"notes\":\"trip\",\"status\":\"0\"},"
                + "{\"reqid\":\"LV2\",\"typedesc\":\"Annual leave\",\"bdate\":\"2026-12-07\",\"edate\":\"2026-12-07\","
                + "\"btime\":\"09000000\",\"etime\":\"18000000\",\"dtaken\":\"1\",\"notes\":\"dentist\","
                + "\"status\":\"1\"}]"));
        LeaveHistoryListActivity historyScreen = Robolectric.buildActivity(LeaveHistoryListActivity.class, history)
                .setup().get();
        RecyclerView historyList = historyScreen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> historyList.getAdapter() != null && historyList.getAdapter().getItemCount() == 2);
        ApprovalSteps.snap(historyScreen, "27-leave-history");
        AppTestSupport.assertShown(historyList, Steps.row(historyList, 0), Steps.row(historyList, 1));
        // Status "0" on the first row is shown as the localized word for open.
        assertEquals(ResourceCache.getInstance(home).getLocalizedString(R.string.open),
                ((TextView) Steps.row(historyList, 0).findViewById(R.id.tv_status)).getText().toString());
        // the pending request's shown Withdraw word withdraws it
        View withdraw = Steps.row(historyList, 1).findViewById(R.id.tv_unsubmit);
        AppTestSupport.assertShown(withdraw);
        withdraw.performClick();
        // server.last returns null until the withdraw request is recorded, so it is awaited before
        // its parameter is read.
        AppTestSupport.waitFor(() -> server.last("/app/lv/unsubmit") != null);
        // The withdrawn request is the second row's, LV2.
        assertEquals("LV2", server.last("/app/lv/unsubmit").params.get("reqid"));

        // a tapped balance row opens the calendar dialog; the range picked there goes to the request form on Done
        Steps.row(list, 0).performClick();
        // The day labels passed are "21", "21" and "22". Of the returned dates, picked[0] and
        // picked[1] are used below as the begin and end dates.
        String[] picked = CalendarSteps.pickAndConfirm("27-calendar-dialog", "21", "21", "22");
        Leav_holidayActivity form = Robolectric.buildActivity(Leav_holidayActivity.class,
                AppTestSupport.waitForStart(Leav_holidayActivity.class)).setup().get();
        EditText notes = form.findViewById(R.id.hd_nt_content);
        // Notes are filled in before Save so the save request carries them, as checked after the
        // reload.
        notes.setText("family visit");
        LinearLayout buttons = form.findViewById(R.id.ll_bottombutton);
        // Child 0 of the bar is Save and child 1 is Submit, matching the taps below.
        AppTestSupport.assertShown(form.findViewById(R.id.lv_bdate), form.findViewById(R.id.lv_edate), notes,
                buttons.getChildAt(0), buttons.getChildAt(1));
        ApprovalSteps.snap(form, "27-leave-form");
        // the working day's hours from the login (HHmm...) read as times
        assertEquals("09:00", ((TextView) form.findViewById(R.id.lv_btime)).getText().toString());
        // the server answers a save with the new document's reqid (code 6); the form reloads it
        server.answer("/app/lv/save", JSON.parseObject("{\"code\":\"6\",\"datas\":[{\"reqid\":\"LV9\"}]}"));
        // the reloaded leave names its substitute, whose id a later submit keeps
        server.seed("/app/lv/findpushdetail", AppTestSupport.rows("[{\"reqid\":\"LV9\",\"type\":\"AL\","
                + "\"typedesc\":\"Annual leave\",\"bdate\":\"" + picked[0] + "\",\"edate\":\"" + picked[1] + "\","
                + "\"btime\":\"09000000\",\"etime\":\"18000000\",\"ebtime\":\"09000000\",\"eetime\":\"18000000\","
                + "\"notes\":\"family visit\",\"status\":\"0\",\"substituteid\":\"E5\",\"substitutename\":\"Lee Ann\"}]"));
        // Both canned replies above must already be in place, because the save and the reload both
        // follow from this one tap.
        buttons.getChildAt(0).performClick(); // Save
        // Waiting for the reload rather than the save ensures the form holds the reloaded LV9,
        // with its substitute, before Submit is tapped.
        AppTestSupport.waitFor(() -> server.last("/app/lv/findpushdetail") != null);
        assertEquals("family visit", server.last("/app/lv/save").params.get("notes"));
        Thread.sleep(1100); // Save and Submit share a one-second guard against double taps (wall clock)
        // the server asks for the next approver (code 2): the form offers the approver groups it named
        server.answer("/app/lv/submitdetail", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"reqid\":\"LV9\","
                + "\"appgroups\":[{\"approver\":\"E7\",\"name\":\"Dana Wu\"}]}]}"));
        // The submit's code 2 answer set above leads the form to start the approver picker.
        buttons.getChildAt(1).performClick(); // Submit
        // The approver groups from the answer arrive under the "data" extra as AppgrousModel
        // items, and the first one carries approver E7.
        Intent pick = AppTestSupport.waitForStart(SelectApproveActivity.class);
        assertEquals("E7", ((List<AppgrousModel>) pick.getSerializableExtra("data")).get(0).getApprover());
        StandInServer.Request submit = server.last("/app/lv/submitdetail");
        // The submit uses the reqid LV9 that the save returned.
        assertEquals("LV9", submit.params.get("reqid"));
        // The type AL comes from the tapped balance row.
        assertEquals("AL", submit.params.get("type"));
        assertEquals("family visit", submit.params.get("notes"));
        assertEquals(picked[0], submit.params.get("bdate"));
        assertEquals(picked[1], submit.params.get("edate"));
        // E5 appears only in the reload seed, so seeing it here shows that Submit used the
        // reloaded document.
        assertEquals("E5", submit.params.get("substituteid"));
    }

    /** The row view the list's adapter binds for a position. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // The adapter comes back with a wildcard type, so it is treated as a ViewHolder adapter to
        // call createViewHolder and bindViewHolder. A holder is created for the position's view
        // type and then bound. The view is never attached to the list, so it reflects what the
        // adapter binds, not what is on screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
