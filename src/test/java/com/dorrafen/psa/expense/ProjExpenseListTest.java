/*
 * Covers the project expense list up to saving a project's open entries into a document. The save
 * icon hands the project and its entry reqids to the save screen. That screen picks an expense
 * type and an accounting entity through SelectCustomerLookupActivity, started for result; the test
 * hands each result back by hand because every screen is built separately. Each entity pick asks
 * isrelatecash about that entity, which shows or hides the write-off row. Saving posts saveopen,
 * opens the new document and closes the save screen.
 */
package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseEntryActivity;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseListActivity;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseSaveEntryActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.prefs.CookieTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Project expense documents from the home tile; a project's save icon opens its entries, which save into a document that opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjExpenseListTest {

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
    public void projectsListAndTheSaveIconOpensTheProjectsEntriesWhichSave() throws Exception {
        server.seed("/app/comm/lookup", AppTestSupport.rows("[{\"erexphExptype\":[{\"key\":\"1\",\"value\":\"Travel\"},"
                + "{\"key\":\"2\",\"value\":\"Project\"}]}]"));
        Activity home = AppTestSupport.logIn("demo", "secret");
        // loans are written off against expenses, and the user books for more than one legal entity
        CookieTool.saveValue(home, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.relateCash, "1");
        CookieTool.saveValue(home, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.multiAccount, "1");
        // Two entities: pickEntity takes position 0 (A1) and then position 1 (A2).
        server.seed("/app/exp/accountingentity", AppTestSupport.rows("[{\"acid\":\"A1\",\"acdesc\":\"North Co\"},"
                + "{\"acid\":\"A2\",\"acdesc\":\"South Co\"}]"));
        // P1 has two entries, PX001 and PX002, which total 150.00; P2 has none.
        server.seed("/app/projexp/findsubmitlist", AppTestSupport.rows("["
                + "{\"proj\":\"P1\",\"projcode\":\"BR-01\",\"projdesc\":\"Bridge\",\"currency\":\"CNY\",\"totalamt\":\"150.00\","
                + "\"items\":[{\"reqid\":\"PX001\",\"date\":\"2026-12-01\",\"expcodedesc\":\"Taxi\",\"amt\":\"100.00\","
                + "\"currency\":\"CNY\",\"notes\":\"Site visit\"},"
                + "{\"reqid\":\"PX002\",\"date\":\"2026-12-02\",\"expcodedesc\":\"Meal\",\"amt\":\"50.00\","
                + "\"currency\":\"CNY\",\"notes\":\"Lunch\"}]},"
                + "{\"proj\":\"P2\",\"projcode\":\"TN-02\",\"projdesc\":\"Tunnel\",\"currency\":\"CNY\",\"totalamt\":\"0\","
                + "\"items\":[]}]"));

        Activity screen = Robolectric.buildActivity(ProjExpenseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProjExpenseListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Clears the intents started so far, so the next started activity read below is the one
        // from the save icon.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Row 0 is P1.
        Steps.row(list, 0).findViewById(R.id.iv_save).performClick();

        Intent entries = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProjExpenseSaveEntryActivity.class.getName(), entries.getComponent().getClassName());
        assertEquals("P1", entries.getStringExtra("proj"));
        // Both of P1's entries are passed to the save screen.
        assertEquals(2, ((java.util.List<?>) entries.getSerializableExtra("reqids")).size());

        Activity save = Robolectric.buildActivity(ProjExpenseSaveEntryActivity.class, entries).setup().get();
        AppTestSupport.assertShown(save.findViewById(R.id.tv_exptype), save.findViewById(R.id.tv_ok),
                save.findViewById(R.id.tv_cancel));
        // the type is picked from the erexphExptype lookup downloaded at start
        save.findViewById(R.id.tv_exptype).performClick();
        // The type picker is started for result; the test has to build it from that intent.
        ShadowActivity.IntentForResult picker = shadowOf(save).getNextStartedActivityForResult();
        Activity types = Robolectric.buildActivity(SelectCustomerLookupActivity.class, picker.intent).setup().get();
        ListView typeList = types.findViewById(R.id.listView_select_entity);
        AppTestSupport.waitFor(() -> typeList.getChildCount() == 2);
        AppTestSupport.assertShown(typeList.getChildAt(1));
        // Position 1 is the Project entry with key 2, which the save later posts as exptype.
        typeList.performItemClick(typeList.getChildAt(1), 1, 1);
        // The picker's result code and intent are handed back to the save screen by hand.
        shadowOf(save).receiveResult(picker.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("Project", ((TextView) save.findViewById(R.id.tv_exptype)).getText().toString());
        Steps.snap(save, "51-project-expense-save");
        // North Co allows a loan write-off: its row shows and the user switches it on; South Co allows none: the row goes
        View writeOff = save.findViewById(R.id.ll_isrelatecash);
        // Seeded before each entity pick, because the pick triggers the isrelatecash request for
        // that entity.
        server.seed("/app/exp/isrelatecash", AppTestSupport.rows("[{\"isrelatecash\":\"1\"}]"));
        pickEntity(save, 0);
        AppTestSupport.waitFor(() -> writeOff.getVisibility() == View.VISIBLE);
        // Turns the write-off on while A1 is the chosen entity.
        save.findViewById(R.id.iv_isrelatecash).performClick();
        server.seed("/app/exp/isrelatecash", AppTestSupport.rows("[{\"isrelatecash\":\"0\"}]"));
        pickEntity(save, 1);
        // Waits for both the request for A2 and the hidden row; the last request's entity shows
        // that the second pick was sent.
        AppTestSupport.waitFor(() -> "A2".equals(server.last("/app/exp/isrelatecash").params.get("accountingentity"))
                && writeOff.getVisibility() == View.GONE);

        save.findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/projexp/saveopen") != null);
        StandInServer.Request saved = server.last("/app/projexp/saveopen");
        assertEquals("P1", saved.params.get("proj"));
        assertEquals("2", saved.params.get("exptype"));
        // Both entry reqids are posted as a JSON array, in list order.
        assertEquals("[\"PX001\",\"PX002\"]", saved.params.get("reqids"));
        assertEquals("A2", saved.params.get("accountingentity"));
        assertEquals("0", saved.params.get("isrelatecash")); // the save no longer asks for the write-off
        // the saved document opens, and the entry screen closes
        Intent document = AppTestSupport.waitForStart(ProjExpenseEntryActivity.class);
        // The new document screen receives a non-empty docid.
        assertFalse(document.getStringExtra("docid").isEmpty());
        assertTrue(save.isFinishing());
    }

    private void pickEntity(Activity save, int row) {
        while (shadowOf(save).getNextStartedActivityForResult() != null) {
            // drops the screens started before, the entity list comes after the server's answer
        }
        save.findViewById(R.id.tv_accountingentity).performClick();
        // The wait peeks without taking, so the intent stays queued for the get on the next line.
        AppTestSupport.waitFor(() -> shadowOf(save).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(save).getNextStartedActivityForResult();
        Activity entities = Robolectric.buildActivity(SelectCustomerLookupActivity.class, picker.intent).setup().get();
        ListView rows = entities.findViewById(R.id.listView_select_entity);
        AppTestSupport.waitFor(() -> rows.getChildCount() == 2);
        // Position and id are both the row index, the same as in the type pick.
        rows.performItemClick(rows.getChildAt(row), row, row);
        // Delivers the picked entity to the save screen, and the waits after each call show that
        // the screen then asks isrelatecash about it.
        shadowOf(save).receiveResult(picker.intent, shadowOf(entities).getResultCode(), shadowOf(entities).getResultIntent());
    }
}
