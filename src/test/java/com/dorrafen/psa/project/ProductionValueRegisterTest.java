/*
 * Runs the production value register flow end to end under Robolectric. The server is seeded with
 * a two-draft list and one draft's detail. The list screen is built with the intent the home
 * screen would send, its first row is tapped, and the detail screen is built from the intent that
 * tap recorded. The test checks that the detail request named the tapped draft, edits the
 * description and presses save. It then asserts that the save request carries the draft id, the
 * edited text and the project code from the detail answer.
 */
package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.productionvalue.ProductDetailActivity;
import com.dorrafen.psa.activity.productionvalue.Production_listActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Registered production value from its home tile (opened as the tile builds it; the tile shows once the home
 * module setting turns it on): a draft's detail lists the WBS lines the server sends under "detail", and saves.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductionValueRegisterTest {

    /**
     * A fresh server is started in setUp and stopped in tearDown, so answers seeded by one test
     * never reach another.
     */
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
    public void aDraftShowsItsWbsLinesAndSaves() {
        // Both rows are drafts with status "0"; the adapter count of 2 waited for below depends on
        // exactly these two entries.
        server.seed("/app/poc/list", AppTestSupport.rows("[{\"docid\":\"D1\",\"desc\":\"November output\",\"period\":\"2026-11\",\"date\":\"2026-12-01\",\"status\":\"0\",\"projdesc\":\"Metro line\"},"
                + "{\"docid\":\"D2\",\"desc\":\"October output\",\"period\":\"2026-10\",\"date\":\"2026-11-01\",\"status\":\"0\",\"projdesc\":\"Bridge\"}]"));
        // This answer nests two WBS lines under "detail", which gives the recycler count of 2;
        // "P1" exists only here, so the save assertion on proj proves the value came from the
        // loaded detail.
        server.seed("/app/poc/detail", AppTestSupport.rows("[{\"docid\":\"D1\",\"desc\":\"November output\",\"period\":\"2026-11\",\"date\":\"2026-12-01\","
                + "\"status\":\"0\",\"proj\":\"P1\",\"projdesc\":\"Metro line\",\"detail\":["
                + "{\"uuid\":\"U1\",\"wbs\":\"W1\",\"wbsdesc\":\"Tunnel\",\"lastrate\":\"10\",\"currate\":\"20\"},"
                + "{\"uuid\":\"U2\",\"wbs\":\"W2\",\"wbsdesc\":\"Station\",\"lastrate\":\"0\",\"currate\":\"5\"}]}]"));
        // Logging in first gives the screens a session; the returned home activity serves only as
        // the intent's context.
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // setup() runs create, start and resume, so the list screen sends its list request as it
        // opens.
        Activity list = Robolectric.buildActivity(Production_listActivity.class,
                new Intent(home, Production_listActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        // The list loads asynchronously, so the test waits for an adapter holding both rows before
        // touching any child view.
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        AppTestSupport.assertShown(rows, rows.getChildAt(0));
        // Robolectric does not launch the next screen; it only records the intent the click
        // produced, for the next line to read.
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        // Building from the recorded intent hands the detail screen the same extras the list
        // passed.
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView lines = detail.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 2);
        // Confirms the detail request asked for D1, the tapped row, and not D2.
        assertEquals("D1", server.last("/app/poc/detail").params.get("docid"));
        // 28 is the ButtonTag id of the bar button this test presses to save.
        View save = button(detail, 28);
        EditText desc = detail.findViewById(R.id.et_desc);
        AppTestSupport.assertShown(lines, lines.getChildAt(0), desc, save);

        desc.setText("November output, revised");
        save.performClick();
        // The save request goes out asynchronously, so its params are read only once the server
        // has recorded it.
        AppTestSupport.waitFor(() -> server.last("/app/poc/save") != null);
        StandInServer.Request saved = server.last("/app/poc/save");
        assertEquals("D1", saved.params.get("docid"));
        assertEquals("November output, revised", saved.params.get("desc"));
        assertEquals("P1", saved.params.get("proj"));
    }

    /**
     * Finds a bar button by the id in its ButtonTag rather than by position; every child's tag is
     * cast, so a child without a ButtonTag throws ClassCastException, and no match raises
     * AssertionError.
     */
    private static View button(Activity screen, int actionId) {
        ViewGroup bar = screen.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((ButtonTag) bar.getChildAt(i).getTag()).getId() == actionId) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + actionId);
    }
}
