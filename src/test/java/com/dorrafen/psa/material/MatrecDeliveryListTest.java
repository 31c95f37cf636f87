/*
 * Drives the material delivery flow from start to finish against a local HTTP server seeded with
 * JSON replies. It logs in, makes deliveries the home module, waits for the list screen and opens
 * the first row's draft. In the draft it picks a material through the chooser and checks that an
 * emptied quantity is refused. It then saves and submits. Each screen is built by Robolectric from
 * the intent the previous screen started, so the steps only work in this order. The assertions
 * read back the requests the server recorded, looked up by path.
 */
package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.material.ChooseMaterialActivity;
import com.dorrafen.psa.activity.matrec.activity.MatrecDetailActivity;
import com.dorrafen.psa.activity.matrec.activity.MatrecEntryActivity;
import com.dorrafen.psa.activity.matrec.activity.MatrecappsCommonMainActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;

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
 * Material deliveries. Its home tile is off, so a user makes it the home module in the settings; the home
 * screen then opens it as its tile does (MainActivity1 calls ActionTracker.dispatchByType on branch start). A draft
 * opens and a material added from its requisition is saved with the use line it comes from; the draft is submitted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatrecDeliveryListTest {

    /**
     * A new server is started before the test and stopped after it. Every seed, fixed answer and
     * recorded request in the test goes through this instance.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods even when the test fails, so the server is stopped either way.
        server.stop();
    }

    @Test
    public void theHomeModuleSettingOpensDeliveriesAndADraftIsSubmitted() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Seeded before the home module is chosen, so the list screen's first findlist request
        // gets both rows. Row 0, MD001 with proj P1, is the one opened as the draft and later
        // submitted.
        server.seed("/app/mtdelivery/findlist", AppTestSupport.rows("["
                + "{\"reqid\":\"MD001\",\"status\":\"0\",\"desc\":\"Cable delivery\",\"projdesc\":\"Bridge\",\"proj\":\"P1\","
                + "\"requireddate\":\"2026-12-20\"},"
                + "{\"reqid\":\"MD002\",\"status\":\"1\",\"desc\":\"Pipe delivery\",\"projdesc\":\"Tunnel\",\"proj\":\"P2\","
                + "\"requireddate\":\"2026-12-21\"}]"));

        // Settings: home type "assigned module", then the module picked from the home module list
        Steps.makeHomeModule(home, ResourceCache.getInstance(home).getLocalizedString(R.string.MatRec_NavTitleSimple));
        // Robolectric does not launch activities started by another activity. The test waits for
        // the intent the home screen started and builds the list activity from it, so any extras
        // the home screen set are kept.
        Intent intent = AppTestSupport.waitForStart(MatrecappsCommonMainActivity.class);
        Activity screen = Robolectric.buildActivity(MatrecappsCommonMainActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        // Waits until both seeded rows are laid out, so the screenshot and row 0 both come from
        // the loaded list.
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "MatrecDeliveryListTest");
        View draft = Steps.row(list, 0);
        AppTestSupport.assertShown(list, draft);

        // the draft opens; a material picked from its requisition's lines is saved with the use line it comes from, and
        // a fully delivered line (nothing remains) is not picked by its greyed plus
        server.seed("/app/mtdelivery/entry", AppTestSupport.rows("[{\"tid\":\"1\",\"status\":\"0\",\"docemp\":\"E001\","
                + "\"reqdate\":\"2026-12-14\",\"matdoc\":\"MU1\",\"matdocdesc\":\"Cable requisition\",\"proj\":\"P1\","
                + "\"projdesc\":\"Bridge\",\"desc\":\"Cable delivery\",\"recdate\":\"2026-12-20\",\"details\":[]}]"));
        // The chooser reads these three requisition lines, with remaining quantities 40, 10 and 0.
        // UU3, with remainqty 0, is the line the test expects never to be picked.
        server.seed("/app/mtdelivery/finddetails", AppTestSupport.rows("["
                + "{\"useuuid\":\"UU1\",\"matcode\":\"M1\",\"matdesc\":\"Copper cable\",\"uom\":\"M\",\"uomdesc\":\"Metre\","
                + "\"unitcost\":\"2\",\"remainqty\":\"40\",\"reqdate\":\"2026-12-20\"},"
                + "{\"useuuid\":\"UU2\",\"matcode\":\"M2\",\"matdesc\":\"Steel pipe\",\"uom\":\"PC\",\"uomdesc\":\"Piece\","
                + "\"unitcost\":\"9\",\"remainqty\":\"10\",\"reqdate\":\"2026-12-20\"},"
                + "{\"useuuid\":\"UU3\",\"matcode\":\"M3\",\"matdesc\":\"Fuse box\",\"uom\":\"PC\",\"uomdesc\":\"Piece\","
                + "\"unitcost\":\"5\",\"remainqty\":\"0\",\"reqdate\":\"2026-12-20\"}]"));
        // The entry and finddetails replies are seeded before this tap because the entry screen
        // may request them as soon as it is set up.
        draft.performClick();
        MatrecEntryActivity entry = Robolectric.buildActivity(MatrecEntryActivity.class,
                AppTestSupport.waitForStart(MatrecEntryActivity.class)).setup().get();
        EditText desc = entry.findViewById(R.id.et_comment);
        // The description is filled from the seeded entry reply. Waiting for its text confirms the
        // entry load has finished before the add control is tapped.
        AppTestSupport.waitFor(() -> "Cable delivery".equals(desc.getText().toString()));
        // The add-materials control is the container around the tv_material_project label, so the
        // click goes to that parent rather than to the text view.
        View addMaterials = (View) entry.findViewById(R.id.tv_material_project).getParent();
        AppTestSupport.assertShown(desc, addMaterials);
        addMaterials.performClick();
        ChooseMaterialActivity chooser = Robolectric.buildActivity(ChooseMaterialActivity.class,
                AppTestSupport.waitForStart(ChooseMaterialActivity.class)).setup().get();
        ListView materials = chooser.findViewById(R.id.lv_right);
        // Three children means one row per seeded line. Child 2 is taken as UU3, with nothing
        // remaining, and child 0 as UU1.
        AppTestSupport.waitFor(() -> materials.getChildCount() == 3);
        materials.getChildAt(2).findViewById(R.id.material_add).performClick();
        // Idling the main looper runs any work the plus tap posted before the count field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The count on the zero-remaining line is still 0, so its plus added nothing.
        assertEquals("0", ((EditText) materials.getChildAt(2).findViewById(R.id.material_choose_counts)).getText().toString());
        View add = materials.getChildAt(0).findViewById(R.id.material_add);
        AppTestSupport.assertShown(add);
        add.performClick();
        View ok = chooser.findViewById(R.id.material_choose_ok);
        // The OK button is polled until it is visible before it is tapped, so the tap does not
        // land on a hidden view.
        AppTestSupport.waitFor(() -> ok.getVisibility() == View.VISIBLE);
        Steps.snap(chooser, "MatrecDeliveryListTest-materials");
        ok.performClick();
        ListView lines = entry.findViewById(R.id.listView);
        AppTestSupport.waitFor(() -> lines.getAdapter().getCount() == 2); // the picked line and the footer
        // the line opens; saving it with its quantity cleared is refused with a message, the screen stays
        lines.performItemClick(Steps.row(lines, 0), 0, 0);
        // The line screen is built from the intent the list click started. Its quantity is then
        // cleared so the save below meets an empty value.
        MatrecDetailActivity line = Robolectric.buildActivity(MatrecDetailActivity.class,
                AppTestSupport.waitForStart(MatrecDetailActivity.class)).setup().get();
        ((EditText) line.findViewById(R.id.et_recqty)).setText("");
        Steps.bottomButton(line, 28).performClick();
        // The line screen is still open after the save tap, which is how the refusal is observed.
        assertFalse(line.isFinishing());
        ViewGroup buttons = entry.findViewById(R.id.ll_bottombutton);
        AppTestSupport.assertShown(buttons.getChildAt(0));
        Steps.snap(entry, "MatrecDeliveryListTest-entry");
        // a submit answered with a next-approver reply that names no approver leaves the draft open
        server.answer("/app/mtdelivery/submitdetail", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        Steps.bottomButton(entry, 1).performClick();
        // A one-element array lets the lambda count its own calls, because a captured local must
        // be effectively final. The wait lasts at least ten polls before it accepts the recorded
        // submitdetail request, so the code 2 reply has been handled before isFinishing is
        // checked.
        int[] ticks = new int[1];
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && server.last("/app/mtdelivery/submitdetail") != null);
        assertFalse(entry.isFinishing());
        buttons.getChildAt(0).performClick(); // Save
        AppTestSupport.waitFor(() -> server.last("/app/mtdelivery/save") != null);
        // newrecord carries the saved lines. It must name UU1 and must not name UU3.
        String saved = server.last("/app/mtdelivery/save").params.get("newrecord");
        assertTrue(saved, saved.contains("\"useuuid\":\"UU1\""));
        assertFalse(saved, saved.contains("\"useuuid\":\"UU3\""));

        // A long press opens the list row's context menu. Item id 5 is then handed to the list
        // screen as if it had been chosen from that menu.
        draft.performLongClick();
        screen.onContextItemSelected(new RoboMenuItem(5));

        // The wait also needs a second findlist request, so the list has been reloaded after the
        // submit.
        AppTestSupport.waitFor(() -> server.last("/app/mtdelivery/submit") != null
                && Steps.requests(server, "/app/mtdelivery/findlist") == 2);
        // The submit carries the draft row's reqid and proj exactly as they were seeded in the
        // list reply.
        assertEquals("MD001", server.last("/app/mtdelivery/submit").params.get("reqid"));
        assertEquals("P1", server.last("/app/mtdelivery/submit").params.get("proj"));
    }
}
