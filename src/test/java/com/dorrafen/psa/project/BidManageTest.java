/*
 * Drives bid management end to end against a StandInServer that each test seeds with JSON rows
 * before the screens ask for them. The screens are built one after another with Robolectric from
 * the intents the previous screen started, and each server request is then read back with `last`
 * to check its parameters. The long test walks through several paths in turn: the list under its
 * first tab, a bid's tender request, a Win submit, then a new header through its type and
 * department pickers to Save. The other two tests share `openTenderRequest` to reach a tender
 * request the bid already has.
 */
package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.bidmanage.activity.BidHeaderActivity;
import com.dorrafen.psa.activity.bidmanage.activity.BidManageListActivity;
import com.dorrafen.psa.activity.bidmanage.activity.BidResultDetailActivity;
import com.dorrafen.psa.activity.bidmanage.activity.TbBidEntryActivity;
import com.dorrafen.psa.activity.bidmanage.activity.TbBidHeaderActivity;
import com.dorrafen.psa.tool.FindOrgListActvitiy;

import java.io.Serializable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Bid management from the home tile: the bids under their tabs, and a new bid header through its three steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BidManageTest {

    /**
     * A fresh server per test: started in setUp and stopped in tearDown, so seeded rows and
     * recorded requests never carry from one test to the next.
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
    public void bidsShowUnderTheirTabAndANewHeaderIsSavedAfterItsSteps() throws Exception {
        // The first type seeded, PUB, is the one the faked type pick returns further down, which
        // is why the saved header and the config request both carry PUB.
        server.seed("/app/bid/typelist", AppTestSupport.rows("[{\"type\":\"PUB\",\"typedesc\":\"Public tender\"},{\"type\":\"INV\",\"typedesc\":\"Invited tender\"}]"));
        // A one-row org list in the top-level field layout; the department picker below reads the
        // two-row entitylist instead.
        server.seed("/app/bid/orglist", AppTestSupport.rows("[{\"orgcode\":\"O1\",\"orgdesc\":\"East\",\"space\":\"0\"}]"));
        // Two tabs are seeded; the list is expected to ask for bids under the first one, ALL.
        server.seed("/app/bid/tablist", AppTestSupport.rows("[{\"tabcode\":\"ALL\",\"tabdesc\":\"All\",\"tabnums\":\"2\"},{\"tabcode\":\"MINE\",\"tabdesc\":\"Mine\",\"tabnums\":\"1\"}]"));
        // Two bids, so the list's adapter must reach a count of two before the test goes on; only
        // B1 carries department, manager and both date fields.
        server.seed("/app/bid/findlist", AppTestSupport.rows("[{\"docid\":\"B1\",\"projdesc\":\"Metro line bid\",\"customerdesc\":\"Acme Ltd\",\"typedesc\":\"Public tender\",\"phase\":\"1\","
                + "\"departmentdesc\":\"East\",\"bidmanager\":\"Li Lei\",\"sdate\":\"2026-12-20\",\"edate\":\"2026-12-10\"},"
                + "{\"docid\":\"B2\",\"projdesc\":\"Bridge bid\",\"customerdesc\":\"Beta Co\",\"typedesc\":\"Invited tender\",\"phase\":\"1\"}]"));
        server.seed("/app/bid/entitylist", AppTestSupport.rows("[{\"orgcode\":\"O1\",\"orgdesc\":\"East\",\"sapce\":\"0\"},"
                + "{\"orgcode\":\"O2\",\"orgdesc\":\"East sales\",\"sapce\":\"1\"}]")); // the key the app reads the tree depth under
        server.seed("/app/comm/bidconfig", AppTestSupport.rows("[{\"projdesc_show\":\"1\",\"projdesc_allowed\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // The list screen is built from an intent based on the home screen returned by logIn, as
        // if opened from the home tile.
        Activity list = Robolectric.buildActivity(BidManageListActivity.class, new Intent(home, BidManageListActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> {
            RecyclerView bids = list.findViewById(R.id.recyclerView);
            // The lookups can be null or empty until the list's request returns, so every part is
            // checked before the count of two.
            return bids != null && bids.getAdapter() != null && bids.getAdapter().getItemCount() == 2;
        });
        // Confirms the first findlist request was made for the first seeded tab.
        assertEquals("ALL", server.last("/app/bid/findlist").params.get("tabcode"));
        RecyclerView bids = list.findViewById(R.id.recyclerView);
        AppTestSupport.assertShown(list.findViewById(R.id.mRadioGroup_content), bids, bids.getChildAt(0).findViewById(R.id.tv_projdesc),
                bids.getChildAt(0).findViewById(R.id.tv_sdateres), bids.getChildAt(0).findViewById(R.id.tv_sdate));
        AppTestSupport.snap(list.getWindow(), "104-bids");

        // a bid's More menu opens its tender request: the header's fields beside their labels, above Save
        server.seed("/app/bid/detail", AppTestSupport.rows("[{\"reqid\":\"B1\",\"projdesc\":\"Metro line bid\",\"customerdesc\":\"Acme Ltd\","
                + "\"typedesc\":\"Public tender\",\"type\":\"PUB\",\"orgdesc\":\"East\",\"projno\":\"T-77\",\"editor\":\"1\",\"status\":\"0\"}]"));
        server.seed("/app/comm/tbbidconfig", AppTestSupport.rows("[{\"orgcode_show\":\"1\",\"type_show\":\"1\",\"projdesc_show\":\"1\","
                + "\"customer_show\":\"1\",\"projno_show\":\"1\",\"projno_allowed\":\"1\"}]"));
        // Opens the popup menu of the first row, B1.
        bids.getChildAt(0).findViewById(R.id.ll_more).performClick();
        // The menu is a popup window, not part of the list's view tree, so it is reached through
        // the application shadow's latest popup.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_listview);
        // Menu position 1 is the entry that opens the tender request, as the comment above says.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        // The tender screen is built from whatever intent the list started last, so this fails if
        // the menu tap started nothing.
        Activity tender = Robolectric.buildActivity(TbBidHeaderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Waits both for the config request and for the bottom bar to settle at exactly one
        // button, the Save shown below.
        AppTestSupport.waitFor(() -> server.last("/app/comm/tbbidconfig") != null
                && ((ViewGroup) tender.findViewById(R.id.ll_bottombutton)).getChildCount() == 1);
        assertEquals("B1", server.last("/app/bid/detail").params.get("docid"));
        // The config is asked for by the type code from B1's detail row, not by its description.
        assertEquals("PUB", server.last("/app/comm/tbbidconfig").params.get("type"));
        AppTestSupport.assertShown(tender.findViewById(R.id.tv_customerres), tender.findViewById(R.id.tv_customer),
                tender.findViewById(R.id.et_projno), ((ViewGroup) tender.findViewById(R.id.ll_bottombutton)).getChildAt(0));
        AppTestSupport.snap(tender.getWindow(), "104-tender-request");

        // the More menu's Win: a submit answered with a next-approver reply that names no approver leaves the screen as it is
        server.answer("/app/bid/winsubmit", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        bids.getChildAt(0).findViewById(R.id.ll_more).performClick();
        ListView winMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_listview);
        // Position 2 of the same menu opens the Win result screen.
        winMenu.performItemClick(winMenu.getAdapter().getView(2, null, winMenu), 2, 3);
        Activity win = Robolectric.buildActivity(BidResultDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Steps.bottomButton(win, 1).performClick();
        // The broadcast with this action is the only sign that the submit's answer was handled,
        // since the screen itself stays as it is.
        AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "BIDRESULTDETAILACTIVITY".equals(sent.getAction())));
        assertEquals("B1", server.last("/app/bid/winsubmit").params.get("docid"));
        // No picker or other screen was started, because the reply names no approver.
        assertNull(shadowOf(win).getNextStartedActivity());

        // The add button has no id of its own: it is the first child of the last child of the
        // layout that holds rl_column.
        ViewGroup root = (ViewGroup) list.findViewById(R.id.rl_column).getParent();
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick(); // the screen's own add button
        Activity header = Robolectric.buildActivity(BidHeaderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View next = ((ViewGroup) header.findViewById(R.id.ll_bottombutton)).getChildAt(0);
        AppTestSupport.assertShown(header.findViewById(R.id.ll_type), header.findViewById(R.id.ll_orgdesc), next);

        header.findViewById(R.id.ll_type).performClick();
        AppTestSupport.waitFor(() -> shadowOf(header).peekNextStartedActivity() != null);
        Intent typePicker = shadowOf(header).getNextStartedActivity();
        // The type picker is never built; its result is faked from the first entry of the list it
        // was given under "data", returned as "model".
        Intent type = new Intent().putExtra("model", (Serializable) ((List<?>) typePicker.getSerializableExtra("data")).get(0));
        shadowOf(header).receiveResult(typePicker, Activity.RESULT_OK, type);
        header.findViewById(R.id.ll_orgdesc).performClick(); // the department picker: a department and the one under it
        Intent orgPick = shadowOf(header).getNextStartedActivity();
        // The department picker is built for real, so its rows come from the seeded entitylist.
        Activity orgs = Robolectric.buildActivity(FindOrgListActvitiy.class, orgPick).setup().get();
        RecyclerView orgRows = orgs.findViewById(R.id.recyclerView);
        // Waits for both adapter items and both laid-out rows, since a row can be tapped only once
        // it exists as a child view.
        AppTestSupport.waitFor(() -> orgRows.getAdapter().getItemCount() == 2 && orgRows.getChildCount() == 2);
        AppTestSupport.assertShown(orgRows.getChildAt(0).findViewById(R.id.tv_value), orgRows.getChildAt(1).findViewById(R.id.tv_value));
        AppTestSupport.snap(orgs.getWindow(), "104-department-picker");
        // Picks the second row, O2, which the saved request must carry as orgcode.
        orgRows.getChildAt(1).performClick();
        // Hands the picker's own result intent back to the header, as the system would when the
        // picker closes.
        shadowOf(header).receiveResult(orgPick, Activity.RESULT_OK, shadowOf(orgs).getResultIntent());
        AppTestSupport.waitFor(() -> header.findViewById(R.id.et_projdesc).isShown()); // the type's config applied
        // The type's field config is fetched only after the type is known, and by its code.
        assertEquals("PUB", server.last("/app/comm/bidconfig").params.get("type"));
        EditText name = header.findViewById(R.id.et_projdesc);
        AppTestSupport.assertShown(name);
        name.setText("Metro line bid");

        // Each Next tap moves to the following step of three; the bar's button is looked up again
        // afterwards, not reused from before.
        next.performClick(); // step 2
        next = ((ViewGroup) header.findViewById(R.id.ll_bottombutton)).getChildAt(0);
        next.performClick(); // step 3: Next turns into Save
        View save = ((ViewGroup) header.findViewById(R.id.ll_bottombutton)).getChildAt(0);
        // On the last step the same bar position holds a TextView labelled with the app's save
        // string.
        assertEquals(header.getString(R.string.save), ((TextView) save).getText().toString());
        save.performClick();

        // Saving is asynchronous, so the test polls until the save request has reached the server.
        AppTestSupport.waitFor(() -> server.last("/app/bid/save") != null);
        StandInServer.Request saved = server.last("/app/bid/save");
        // The three saved fields come from the three sources the test used: the faked type pick,
        // the picker's second row and the typed name.
        assertEquals("PUB", saved.params.get("type"));
        assertEquals("O2", saved.params.get("orgcode"));
        assertEquals("Metro line bid", saved.params.get("projdesc"));
    }

    @Test
    public void anExistingTenderRequestWithoutOptionalFieldsOpensItsHeader() throws Exception {
        // The row names both B1 and its tender request TB1 and leaves out the optional fields;
        // showflow 0.
        server.seed("/app/bid/tbdetail", AppTestSupport.rows("[{\"docid\":\"B1\",\"tbdocid\":\"TB1\",\"projdesc\":\"Metro line bid\","
                + "\"type\":\"PUB\",\"editor\":\"1\",\"status\":\"0\",\"showflow\":\"0\"}]")); // no optionalfields
        Activity entry = openTenderRequest();
        // Waiting for the loaded name shows the detail request has been answered before tv_main is
        // tapped.
        AppTestSupport.waitFor(() -> "Metro line bid".equals(((TextView) entry.findViewById(R.id.tv_projdesc)).getText().toString()));
        // tv_main opens the header screen of the existing tender request.
        entry.findViewById(R.id.tv_main).performClick();
        Activity tender = Robolectric.buildActivity(TbBidHeaderActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> server.last("/app/comm/tbbidconfig") != null
                && ((ViewGroup) tender.findViewById(R.id.ll_bottombutton)).getChildCount() == 1);
        // As for a new request, the header asks for its field config by the type code from the
        // detail row.
        assertEquals("PUB", server.last("/app/comm/tbbidconfig").params.get("type"));
        AppTestSupport.assertShown(((ViewGroup) tender.findViewById(R.id.ll_bottombutton)).getChildAt(0));
    }

    @Test
    public void aTenderRequestTabTappedWhileItsRequestIsNotLoadedShowsNothing() throws Exception {
        // This test seeds no tbdetail rows.
        Activity entry = openTenderRequest(); // the request's detail comes back without a row
        AppTestSupport.waitFor(() -> server.last("/app/bid/tbdetail") != null);
        // Taps the attachments tab before any request row is there.
        entry.findViewById(R.id.tv_attachres).performClick();
        // The condition is true at once, so nothing is awaited here; the checks below show that
        // the tap neither closed the entry screen nor asked for its attachments.
        AppTestSupport.waitFor(() -> true);
        assertFalse(entry.isFinishing());
        assertNull(server.last("/app/bid/tbattachlist"));
    }

    /** Logs in, opens the bids and, from the More menu of bid B1, its tender request TB1 made before. */
    private Activity openTenderRequest() {
        // One tab and one bid, so the waits below expect a count of exactly one.
        server.seed("/app/bid/tablist", AppTestSupport.rows("[{\"tabcode\":\"ALL\",\"tabdesc\":\"All\",\"tabnums\":\"1\"}]"));
        // Unlike the first test's B1, this row carries tbdocid TB1 and finish 1.
        server.seed("/app/bid/findlist", AppTestSupport.rows("[{\"docid\":\"B1\",\"projdesc\":\"Metro line bid\",\"phase\":\"1\","
                + "\"tbdocid\":\"TB1\",\"finish\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        Activity list = Robolectric.buildActivity(BidManageListActivity.class, new Intent(home, BidManageListActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> {
            RecyclerView bids = list.findViewById(R.id.recyclerView);
            // Both the adapter count and the laid-out child count must be one before the row's
            // More button can be tapped.
            return bids != null && bids.getAdapter() != null && bids.getAdapter().getItemCount() == 1 && bids.getChildCount() == 1;
        });
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ll_more).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_listview);
        // The same menu position as in the first test; here it has to start the entry screen, not
        // the header screen.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        // Checks the target class before building, so a wrong screen fails here with a clear
        // message rather than in a cast.
        assertEquals(TbBidEntryActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(TbBidEntryActivity.class, open).setup().get();
    }
}
