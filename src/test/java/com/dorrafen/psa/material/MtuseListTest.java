/*
 * Exercises material requisitions for a user whose company confirms receipts. It registers a user
 * copied from the first entry of the seed file and logs in as that user. It then opens the
 * requisition tile and checks the list, the draft form and the insert-materials path through the
 * project and task pickers. It also checks an emptied quantity, two submits and the receipt tab.
 * Screens are built with Robolectric from the intents earlier screens start, and picker results
 * are fed back by hand with receiveResult, so the steps depend on their order. Each path is seeded
 * before the screen that reads it is opened, and the assertions read the requests the server
 * recorded.
 */
package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.mtuse.activity.MtuseDetailActivity;
import com.dorrafen.psa.activity.mtuse.activity.MtuseFindMatsActivity;
import com.dorrafen.psa.activity.mtuse.activity.MtuseListActivity;
import com.dorrafen.psa.activity.mtuse.activity.MtuseSelectActivity;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.tool.FindTaskActvitiy;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Material requisitions and receipts from the home tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MtuseListTest {

    /**
     * Created before the test and stopped after it. Every seed, fixed answer and recorded request
     * below goes through this instance.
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
    public void requisitionsShowFirstAndTheReceiptTabLoadsReceipts() throws Exception {
        // a company that confirms receipts shows the requisition and receipt tabs
        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        // The seed file is only read, and the copy gets a new userid, so the flag changes below
        // belong to a separate login named store.
        user.put("userid", "store");
        user.put("assoptshptrecg", "1");
        user.put("assoptitemcostingby", "1"); // materials are inserted by warehouse, with a project and task
        server.addUser(user);
        MainActivity1 home = AppTestSupport.logIn("store", "secret");
        // The requisition list gets two rows and the receipt list one, so the later switch to the
        // receipt tab shows up as the item count falling from 2 to 1.
        server.seed("/app/mtuse/findlist", AppTestSupport.rows("["
                + "{\"reqid\":\"MU001\",\"projdesc\":\"Bridge\",\"locdesc\":\"Store A\",\"requireddate\":\"2026-12-20\","
                + "\"date\":\"2026-12-01\",\"status\":\"0\"},"
                + "{\"reqid\":\"MU002\",\"projdesc\":\"Tunnel\",\"locdesc\":\"Store B\",\"requireddate\":\"2026-12-21\","
                + "\"date\":\"2026-12-02\",\"status\":\"1\"}]"));
        server.seed("/app/mtuse/findreceivelist", AppTestSupport.rows("["
                + "{\"reqid\":\"RC001\",\"projdesc\":\"Bridge\",\"locdesc\":\"Store A\",\"requireddate\":\"2026-12-20\","
                + "\"date\":\"2026-12-03\",\"status\":\"2\"}]"));

        Steps.openTile(home, ResourceCache.getInstance(home).getLocalizedString(R.string.material_applyfor_desktop));
        Activity screen = Robolectric.buildActivity(MtuseListActivity.class, AppTestSupport.waitForStart(MtuseListActivity.class))
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter may not be attached right after setup, so the wait checks it for null before
        // counting.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Steps.snap(screen, "MtuseListTest");
        // The receipt tab has to be visible together with the list and its first row.
        AppTestSupport.assertShown(list, Steps.row(list, 0), screen.findViewById(R.id.rll_receipt));

        // the draft's form scrolls its lines above the button bar, and Submit sends it
        server.seed("/app/mtuse/finddetail", AppTestSupport.rows("[{\"reqid\":\"MU001\",\"status\":\"0\","
                + "\"showflow\":\"0\",\"empname\":\"Demo User\",\"proj\":\"P1\",\"projdesc\":\"Bridge\","
                + "\"wbs\":\"W1\",\"wbsdesc\":\"Deck\",\"locid\":\"L1\",\"locdesc\":\"Store A\","
                + "\"requireddate\":\"2026-12-20\",\"desc\":\"Deck pour\",\"details\":["
                + "{\"uuid\":\"D1\",\"matcode\":\"M1\",\"matdesc\":\"Cement\",\"useqty\":\"5\",\"stockqty\":\"50\",\"pendingqty\":\"0\"},"
                + "{\"uuid\":\"D2\",\"matcode\":\"M2\",\"matdesc\":\"Rebar\",\"useqty\":\"8\",\"stockqty\":\"40\",\"pendingqty\":\"0\"},"
                + "{\"uuid\":\"D3\",\"matcode\":\"M3\",\"matdesc\":\"Sand\",\"useqty\":\"2\",\"stockqty\":\"90\",\"pendingqty\":\"0\"}]}]"));
        // finddetail is seeded before the tap so the form's first request gets the three lines.
        Steps.row(list, 0).performClick();
        Activity form = Robolectric.buildActivity(MtuseDetailActivity.class,
                AppTestSupport.waitForStart(MtuseDetailActivity.class)).setup().get();
        ListView lines = form.findViewById(R.id.listView);
        Steps.waitForRows(lines, 3);
        Steps.snap(form, "MtuseDetail");
        // Requiring row 2 and bottom button 1 to be shown together checks that the last line is
        // not covered by the button bar.
        AppTestSupport.assertShown(Steps.row(lines, 2), Steps.bottomButton(form, 1));

        // with no project kept from before, inserting materials picks one, then a task, and Next goes on to the materials
        server.seed("/app/mtuse/findproject", AppTestSupport.rows("[{\"proj\":\"P2\",\"projdesc\":\"Tunnel\"}]"));
        // The insert control starts the selection screen. The test waits for its intent and builds
        // it, as with every screen here.
        form.findViewById(R.id.ll_insert).performClick();
        Activity select = Robolectric.buildActivity(MtuseSelectActivity.class, AppTestSupport.waitForStart(MtuseSelectActivity.class)).setup().get();
        select.findViewById(R.id.tv_projdesc).performClick();
        Intent pick = AppTestSupport.waitForStart(ProjectSearchActivity.class);
        Activity search = Robolectric.buildActivity(ProjectSearchActivity.class, pick).setup().get();
        ListView projects = search.findViewById(R.id.content_listview);
        AppTestSupport.waitFor(() -> projects.getAdapter() != null && projects.getAdapter().getCount() == 1);
        // performItemClick with a null view picks position 0, the only project. Because
        // Robolectric does not pass results between separately built activities, the search
        // screen's result code and intent are delivered to the selection screen by hand.
        projects.performItemClick(null, 0, 0);
        shadowOf(select).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        select.findViewById(R.id.tv_wbsdesc).performClick();
        // The task picker is never built. A Wbs with code W2 is returned as its result under the
        // data extra, as the selection screen reads it.
        Wbs task = new Wbs();
        task.setWbs("W2");
        shadowOf(select).receiveResult(AppTestSupport.waitForStart(FindTaskActvitiy.class), Activity.RESULT_OK, new Intent().putExtra("data", task));
        // The nav bar action is Next. Its intent to the materials finder carries the chosen
        // project, task and location as a serializable data extra.
        select.findViewById(R.id.layout_nav_bar_action).performClick();
        MtuseCatedataModel chosen = (MtuseCatedataModel) AppTestSupport.waitForStart(MtuseFindMatsActivity.class).getSerializableExtra("data");
        // P2 and W2 come from the two pickers, and L1 is the location of the draft loaded by
        // finddetail, so the location carries over from the form.
        assertEquals("P2 W2 L1", chosen.getProj() + " " + chosen.getWbs() + " " + chosen.getLocid());

        // a cleared quantity confirmed with Done keeps the form open
        EditText quantity = Steps.row(lines, 0).findViewById(R.id.et_quantity);
        quantity.setText("");
        // onEditorAction with IME_ACTION_DONE runs the field's editor action as the keyboard's
        // Done key would.
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Steps.bottomButton(form, 1).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/mtuse/submitdetail") != null);
        // submitdetail sends the form header as a JSON string in formdata, so it is parsed before
        // fields are read.
        JSONObject formdata = JSON.parseObject(server.last("/app/mtuse/submitdetail").params.get("formdata"));
        // reqid and desc match the seeded finddetail, so the submit sends what the form loaded.
        assertEquals("MU001", formdata.getString("reqid"));
        assertEquals("Deck pour", formdata.getString("desc"));

        // a submit answered with a next-approver reply that names no approver leaves the form open
        server.answer("/app/mtuse/submitdetail", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        Steps.bottomButton(form, 1).performClick();
        int[] ticks = new int[1];
        // Waits for the second submitdetail request in this test, and for at least ten polls, so
        // the code 2 reply has been handled before isFinishing is checked.
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && Steps.requests(server, "/app/mtuse/submitdetail") == 2);
        assertFalse(form.isFinishing());

        // The tap goes to the list screen, which is still alive because each screen here was built
        // separately.
        screen.findViewById(R.id.rll_receipt).performClick();

        // The same RecyclerView is reused, and its count drops from 2 to 1 when the receipt rows
        // replace the requisitions.
        AppTestSupport.waitFor(() -> server.last("/app/mtuse/findreceivelist") != null
                && list.getAdapter().getItemCount() == 1);
        // start 0 shows that the receipt list is fetched from its first page.
        assertEquals("0", server.last("/app/mtuse/findreceivelist").params.get("start"));
    }
}
