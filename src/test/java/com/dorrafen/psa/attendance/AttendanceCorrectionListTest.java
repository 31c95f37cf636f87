/*
 * Checks the list of the user's own attendance correction requests and the submission of an open
 * one. Two requests are seeded: SG1 with status O and SG2 with status A. The test checks that the
 * list asks for employee E001, then clicks SG1 and checks that the started intent carries its
 * reqid and date. Location permission, location mode and a device position are set before the sign
 * screen is built. The rules and the request record are seeded before it starts too, because it
 * loads them in that order. Tapping its first bottom button must post the typed notes.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import server.StandInServer;

/** My attendance correction requests; an open one is submitted from its sign screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttendanceCorrectionListTest {

    /**
     * Created in setUp and stopped in tearDown, so no seeded reply outlives a test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // setPosition is called on the LocationClient class itself, so the position is shared. It
        // is cleared here so it cannot leak into later tests.
        LocationClient.setPosition(null);
        server.stop();
    }

    @Test
    public void openRequestIsSubmittedWhereTheDeviceIs() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tc/newsignlist", AppTestSupport.rows("["
                + "{\"reqid\":\"SG1\",\"date\":\"2026-12-01\",\"time\":\"0900\",\"status\":\"O\",\"notes\":\"forgot card\","
                + "\"isnextday\":\"0\"},"
                + "{\"reqid\":\"SG2\",\"date\":\"2026-12-02\",\"time\":\"1800\",\"status\":\"A\",\"notes\":\"phone dead\","
                + "\"isnextday\":\"0\"}]"));

        TcAttendanceSignListActivity screen = Robolectric.buildActivity(TcAttendanceSignListActivity.class,
                new Intent(home, TcAttendanceSignListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The list request must ask for the logged-in employee, E001.
        assertEquals("E001", server.last("/app/tc/newsignlist").params.get("docemp"));
        AppTestSupport.snap(screen.getWindow(), "37-correction-list");
        AppTestSupport.assertShown(list, Steps.row(list, 0), Steps.row(list, 1));

        // Row 0 is SG1, the request with status O. The local helper supplies a bound view for that
        // position, and clicking it starts the sign screen.
        row(list, 0).performClick();
        Intent open = AppTestSupport.waitForStart(TcAttendanceSignActivity.class);
        assertEquals("SG1", open.getStringExtra("reqid"));
        assertEquals("2026-12-01", open.getStringExtra("date"));

        // an open request is submitted where the device is: the screen locates first, then posts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions, high-accuracy mode and a position are all set before the sign screen is
        // built, since it locates before it posts.
        Settings.Secure.putInt(home.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationClient.setPosition(new BDLocation(31.23, 121.47, "1 Bund Road"));
        server.seed("/app/tc/attendancerules", AppTestSupport.rows(
                "[{\"standardworkingtime\":\"09000000\",\"standardclosingtime\":\"18000000\"}]")); // the screen loads the request after its rules
        server.seed("/app/tc/newfindtcrecord", AppTestSupport.rows(
                "[{\"reqid\":\"SG1\",\"date\":\"2026-12-01\",\"time\":\"0900\",\"status\":\"0\",\"attach\":[]}]")); // open: status 0
        TcAttendanceSignActivity sign = Robolectric.buildActivity(TcAttendanceSignActivity.class, open).setup().get();
        EditText notes = sign.findViewById(R.id.et_notes);
        // The bottom bar gets its buttons only after the request record loads, so waiting for a
        // child means the screen is ready to submit.
        AppTestSupport.waitFor(() -> ((LinearLayout) sign.findViewById(R.id.ll_bottombutton)).getChildCount() > 0);
        LinearLayout buttons = sign.findViewById(R.id.ll_bottombutton);
        notes.setText("forgot card");
        AppTestSupport.assertShown(notes, buttons.getChildAt(0), sign.findViewById(R.id.tv_date), sign.findViewById(R.id.tv_time));
        com.dorrafen.psa.leave.ApprovalSteps.snap(sign, "37-correction-sign");
        // Child 0 of the bottom bar is the button that posts to /app/tc/newattendsign. The post
        // must carry the notes typed above.
        buttons.getChildAt(0).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/tc/newattendsign") != null);
        assertEquals("forgot card", server.last("/app/tc/newattendsign").params.get("notes"));
    }

    /** The row view the list's adapter binds for a position. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created and bound by hand, outside the list's own layout. This gives a
        // view for any position even if the list never laid it out. The view is not attached to
        // the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
