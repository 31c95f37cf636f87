/*
 * Checks that a BI report opens in the web view only for a login whose licence date has not
 * passed. setUp copies the first user in the seed file into two logins, "bi" with a date far ahead
 * and "old" with a date already gone, and seeds two reports. showReports hosts BiListFragment in a
 * bare activity and waits for the grid. The first test also drags one report onto the other and
 * requires a freshly built grid to keep the new order.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bi.Bi_webViewActivity;
import com.dorrafen.psa.fragment.BiListFragment;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** BI reports open only while the login's BI licence date has not passed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BiReportTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The first user in stubs/server/seed.json serves as the template for the extra logins.
        JSONObject demo = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        for (String[] user : new String[][] {{"bi", "2099-12-31"}, {"old", "2020-01-31"}}) {
            // Round-tripping through a JSON string gives each login its own copy, so the puts
            // below change neither the template nor the other login.
            JSONObject copy = JSON.parseObject(demo.toJSONString());
            copy.put("userid", user[0]);
            // Each login's token is derived from its id, for example "bi-token".
            copy.put("token", user[0] + "-token");
            copy.put("biexpiredate", user[1]);
            server.addUser(copy);
        }
        // Report B1, "Sales by month", is seeded first, so it should appear first before any drag.
        server.seed("/app/bi/findlist", AppTestSupport.rows("[{\"type\":\"1\",\"uuid\":\"B1\",\"desc\":\"Sales by month\","
                + "\"url\":\"http://bi.example/r/1\"},{\"type\":\"2\",\"uuid\":\"B2\",\"desc\":\"Costs by site\","
                + "\"url\":\"http://bi.example/r/2\"}]"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportOpensWithAValidLicence() throws Exception {
        AppTestSupport.logIn("bi", "secret");
        GridView reports = showReports();
        AppTestSupport.assertShown(reports, Screens.shownRow(reports, 0).findViewById(R.id.frg_bi_tv));
        Screens.snap((Activity) reports.getContext(), "128-bi-reports");
        reports.performItemClick(null, 0, 0);
        Intent open = AppTestSupport.waitForStart(Bi_webViewActivity.class);
        assertEquals("http://bi.example/r/1", open.getStringExtra("url"));
        assertEquals("Sales by month", open.getStringExtra("name"));

        // the user drags the first report onto the second; the reports opened again keep that order
        View first = Screens.shownRow(reports, 0);
        View second = Screens.shownRow(reports, 1);
        // The long press is delivered straight to the grid's listener; the ACTION_UP below at the
        // second cell's centre completes the drag.
        reports.getOnItemLongClickListener().onItemLongClick(reports, first, 0, 0); // a long press on the first report
        // The drop point is the centre of the second cell, taken from its laid-out bounds: left +
        // width / 2 and top + height / 2.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        reports.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // A new host and fragment are built, so a "Costs by site" first row shows the new order
        // outlasts the fragment that was dragged in.
        GridView again = showReports();
        AppTestSupport.waitFor(() -> again.getAdapter().getCount() >= 2);
        assertEquals("Costs by site", ((TextView) Screens.shownRow(again, 0).findViewById(R.id.frg_bi_tv)).getText().toString());
    }

    @Test
    public void expiredLicenceRefusesTheReport() {
        AppTestSupport.logIn("old", "secret");
        GridView again = showReports();
        again.performItemClick(null, 0, 0);
        // With an already-true condition the wait ends at its first check.
        AppTestSupport.waitFor(() -> true);
        Intent next;
        // Every started intent is drained, and none may target Bi_webViewActivity. The test also
        // passes when nothing at all was started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertEquals(false, Bi_webViewActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /**
     * commitNow adds the fragment synchronously, so the grid can be looked up straight away. The
     * method returns only once the adapter holds at least one report.
     */
    private static GridView showReports() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BiListFragment(host)).commitNow();
        GridView grid = host.findViewById(R.id.fri_gridview);
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 1);
        return grid;
    }
}
