/*
 * Checks approval detail screens that are opened from the approval hub through
 * ApproveAllHelper.startApprovalByType. Two tests follow one type each to its list and detail and
 * count the detail's lines. A third runs four types through walk, which checks that each detail's
 * bar ends the content area and that the given fields sit above it, then approves with a comment
 * and finds the request that carried it. A fourth runs approveLastHeldInDetail for two types,
 * where approving the last row the list holds brings the next page's request into the detail. Each
 * screen is built with Robolectric from the intent the previous one started. Each path is seeded,
 * or given a fixed answer, before the screen that reads it.
 */
package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.pmdispatch.activity.PmApproveListActivity;
import com.dorrafen.psa.activity.pmdispatch.activity.PmDetailActivity;
import com.dorrafen.psa.activity.productionvalue.ProductApproveDetailActivity;
import com.dorrafen.psa.activity.productionvalue.Product_ApproveListActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * In some approval types a row of the approval list opens its detail, which lists the lines the server sends with it.
 * In others the detail's fields scroll above its approve bar at the bottom of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApprovalDetailsTest {

    /**
     * JSON fields shared by every seeded row, written without braces or a leading comma. Callers
     * put reqid, docid, tid and a comma before it, and walk's extra fields start with their own
     * comma.
     */
    private static final String ROW = "\"empid\":\"E002\",\"empname\":\"Li Lei\",\"desc\":\"Metro line\",\"projdesc\":\"Metro line\","
            + "\"notes\":\"urgent\",\"reqdate\":\"2026-12-01\",\"date\":\"2026-12-01\",\"readflag\":\"0\",\"showflow\":\"1\"";

    private StandInServer server;
    /**
     * Logged in during setUp, and every test starts its approval flow from this home screen.
     */
    private MainActivity1 home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        home = AppTestSupport.logIn("demo", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void productionValueDetailListsItsWbsLines() {
        // One list row D1, and a detail for D1 whose detail array holds two wbs lines, so the
        // detail list should count 2.
        server.seed("/app/tdl/podapps", AppTestSupport.rows("[{\"docid\":\"D1\",\"tid\":\"T1\",\"empid\":\"E002\",\"empname\":\"Li Lei\",\"desc\":\"November output\",\"date\":\"2026-12-01\",\"period\":\"2026-11\",\"projdesc\":\"Metro line\",\"readflag\":\"0\"}]"));
        server.seed("/app/poc/detail", AppTestSupport.rows("[{\"docid\":\"D1\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"desc\":\"November output\","
                + "\"period\":\"2026-11\",\"proj\":\"P1\",\"projdesc\":\"Metro line\",\"detail\":["
                + "{\"uuid\":\"U1\",\"wbs\":\"W1\",\"wbsdesc\":\"Tunnel\",\"lastrate\":\"10\",\"currate\":\"20\"},"
                + "{\"uuid\":\"U2\",\"wbs\":\"W2\",\"wbsdesc\":\"Station\",\"lastrate\":\"0\",\"currate\":\"5\"}]}]"));
        new ApproveAllHelper().startApprovalByType(home, "CHECKPROJECT", "Production value", "1");
        Activity list = Robolectric.buildActivity(Product_ApproveListActivity.class,
                AppTestSupport.waitForStart(Product_ApproveListActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.approve_lv_slv_ht);
        // The ListView's adapter may not be set right after setup, so it is null-checked before
        // its count is read.
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        AppTestSupport.assertShown(rows.getChildAt(0));
        rows.getChildAt(0).findViewById(R.id.linear_wrapfour).performClick();

        // getNextStartedActivity returns the intent the list screen started, so its target class
        // is asserted before the detail is built from it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductApproveDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ProductApproveDetailActivity.class, intent).setup().get();
        RecyclerView lines = detail.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 2);
        // The detail request must carry the tapped row's docid.
        assertEquals("D1", server.last("/app/poc/detail").params.get("docid"));
        // The first two children of the bottom bar must be visible together with the list and its
        // first line.
        AppTestSupport.assertShown(lines, lines.getChildAt(0), bar(detail).getChildAt(0), bar(detail).getChildAt(1));
    }

    @Test
    public void pmDispatchDetailListsItsStaffLines() throws Exception {
        server.seed("/app/tdl/dispa/list", AppTestSupport.rows("[{\"reqid\":\"PM1\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"desc\":\"Dispatch to Metro\"}]"));
        // detailedlist holds two staff lines and externaldetailedlist none, so the detail's list
        // should count exactly 2.
        server.seed("/app/tdl/dispa/detail", AppTestSupport.rows("[{\"reqid\":\"PM1\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"prjdesc\":\"Metro line\","
                + "\"detailedlist\":[{\"empname\":\"Zhao Yun\",\"entitydesc\":\"East\",\"position\":\"PM\"},"
                + "{\"empname\":\"Ma Chao\",\"entitydesc\":\"West\",\"position\":\"Deputy PM\"}],\"externaldetailedlist\":[]}]"));
        new ApproveAllHelper().startApprovalByType(home, "PMDISPATCH", "PM dispatch", "1");
        Activity list = Robolectric.buildActivity(PmApproveListActivity.class,
                AppTestSupport.waitForStart(PmApproveListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        AppTestSupport.assertShown(rows.getChildAt(0));
        rows.getChildAt(0).findViewById(R.id.rll_click).performClick();

        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PmDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(PmDetailActivity.class, intent).setup().get();
        // The RecyclerView is looked up inside the wait, because the detail may not have it in
        // place with an adapter right after setup.
        AppTestSupport.waitFor(() -> {
            RecyclerView lines = detail.findViewById(R.id.recyclerView);
            return lines != null && lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2;
        });
        assertEquals("PM1", server.last("/app/tdl/dispa/detail").params.get("reqid"));
        RecyclerView lines = detail.findViewById(R.id.recyclerView);
        AppTestSupport.assertShown(lines, lines.getChildAt(0), bar(detail).getChildAt(0), bar(detail).getChildAt(1));
        // The staff line's label and its name value must sit beside each other.
        AppTestSupport.assertBeside(lines.getChildAt(0).findViewById(R.id.tv_empnameres), lines.getChildAt(0).findViewById(R.id.tv_empname));
        AppTestSupport.snap(detail.getWindow(), "PMDISPATCH-detail-staff");
    }

    @Test
    public void detailsShowTheirFieldsAboveTheBarThatApprovesThem() throws Exception {
        // Each call passes a type, its list and detail paths, the list view id, and the id of the
        // part of the row to tap. A tapId of 0 taps the whole row. It also passes the detail
        // request parameter that holds the row id, the extra detail JSON and the field ids that
        // must show above the bar.
        walk("PMADJPRODREQ", "/app/tdl/targetoutputlist", R.id.recyclerView, 0, "/app/tdl/targetoutputdetail", "reqid",
                ",\"projectdesc\":\"Metro line\",\"typedesc\":\"Output\",\"currentamt\":\"100\",\"adjustmentamt\":\"20\",\"type\":\"1\",\"items\":[{\"path\":\"Tunnel\","
                + "\"completed\":\"10\",\"beforetarget\":\"50\",\"newtarget\":\"60\"},{\"path\":\"Station\",\"completed\":\"5\",\"beforetarget\":\"20\","
                + "\"newtarget\":\"25\"}]", R.id.tv_adjustmentamtres, R.id.tv_adjustmentamt, R.id.tv_path, R.id.tv_completedres, R.id.tv_completed);
        walk("PRJDSIGN", "/app/tdl/signapps", R.id.approve_lv_slv_ht, R.id.linear_top, "/app/tdl/signdetail", "reqid",
                ",\"usetype\":\"1\",\"gainsnum\":\"C-01\",\"gainsname\":\"Metro contract\",\"signdate\":\"2026-12-05\",\"signcount\":\"2\"",
                R.id.tv_signcountres, R.id.tv_signcount, R.id.rbFile);
        walk("SXDPMESTREQ", "/app/tdl/sxdpmestreq/list", R.id.recyclerView, R.id.rll_click, "/app/tdl/sxdpmestreq/detail", "docid",
                ",\"docno\":\"Q-01\",\"customer\":\"Acme Ltd\",\"revamount\":\"1000\",\"costamount\":\"800\",\"grossprofit\":\"200\",\"grossmargin\":\"20%\"",
                R.id.tv_docnores, R.id.tv_docno);
        walk("TNBONDREQ", "/app/tdl/bondlist", R.id.recyclerView, 0, "/app/tdl/bonddetail", "reqid",
                ",\"no\":\"B-01\",\"projname\":\"Metro line bid\",\"bondamt\":\"5000\",\"customer\":\"Acme Ltd\"",
                R.id.tv_nores, R.id.tv_no);
    }

    @Test
    public void approvingTheLastHeldRequestInItsDetailOffersTheNextOfTheList() throws Exception {
        approveLastHeldInDetail("PMDISPATCH", "/app/tdl/dispa/list", "/app/tdl/dispa/detail", "reqid");
        approveLastHeldInDetail("REVENUEACTREQ", "/app/tdl/pmrecon/list", "/app/tdl/pmrecon/detail", "docid");
    }

    /**
     * The list holds two requests of three; the second, approved in its detail, brings on the page after them, whose
     * request Next opens.
     */
    private void approveLastHeldInDetail(String type, String listPath, String detailPath, String key) throws Exception {
        // %1$d reuses the single format argument, so String.format(row, 2) gives reqid and docid
        // R2 and tid T2.
        String row = "{\"reqid\":\"R%1$d\",\"docid\":\"R%1$d\",\"tid\":\"T%1$d\",\"typevalue\":\"10\","
                + "\"detailedlist\":[],\"externaldetailedlist\":[]," + ROW + "}";
        // The list answer reports total 3 but sends two rows, so one request lies beyond what the
        // list holds.
        server.answer(listPath, JSON.parseObject("{\"code\":\"2\",\"total\":3,\"datas\":["
                + String.format(row, 1) + "," + String.format(row, 2) + "]}"));
        // The detail is seeded with row 2, the row tapped below.
        server.seed(detailPath, AppTestSupport.rows("[" + String.format(row, 2) + "]"));
        new ApproveAllHelper().startApprovalByType(home, type, type, "2");
        ActivityController<? extends Activity> listScreen = start(shadowOf(home).getNextStartedActivity());
        ViewGroup rows = listScreen.get().findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> rows.getChildCount() == 2);
        // Child 1 is the last request the list holds.
        rows.getChildAt(1).findViewById(R.id.rll_click).performClick();
        ActivityController<? extends Activity> detailScreen = start(shadowOf(listScreen.get()).getNextStartedActivity());
        Activity detail = detailScreen.get();
        ViewGroup bar = bar(detail);
        AppTestSupport.waitFor(() -> bar.getChildCount() >= 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the dispatch detail shows its first tab late

        // Before approving, both answers move on: the list reports total 2 with only row 3, and
        // the detail returns row 3. Any further list or detail request therefore yields R3.
        server.answer(listPath, JSON.parseObject("{\"code\":\"2\",\"total\":2,\"datas\":[" + String.format(row, 3) + "]}"));
        server.seed(detailPath, AppTestSupport.rows("[" + String.format(row, 3) + "]"));
        // The first bar button approves. It opens a comment dialog, taken as the latest dialog
        // shown.
        bar.getChildAt(0).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.write_docdes)).setText("checked");
        comment.findViewById(R.id.btn_docdescOk).performClick();
        // A single child left in the bar is taken as the offer of the next request.
        AppTestSupport.waitFor(() -> bar.getChildCount() == 1);
        AppTestSupport.snap(detail.getWindow(), type + "-detail-next");
        bar.getChildAt(0).performClick();
        // Next must request the detail for R3 under the type's key, and the full bar must come
        // back.
        AppTestSupport.waitFor(() -> "R3".equals(server.last(detailPath).params.get(key)) && bar.getChildCount() >= 2);
        // Both screens are taken through pause, stop and destroy so the next type in the same test
        // starts without them still resumed.
        detailScreen.pause().stop().destroy();
        listScreen.pause().stop().destroy();
    }

    /**
     * Opens the type's list from the hub with two seeded rows, taps the first (its tapId, or the row), and checks the detail shows
     * the given fields above its bar, which sits at the bottom of the screen; its first button approves the request with a comment.
     */
    private void walk(String type, String listPath, int listId, int tapId, String detailPath, String key, String fields, int... shown)
            throws Exception {
        // The first two letters of the type build the row ids. For example, PRJDSIGN gives reqid
        // and docid PR1 and PR2, and tids TPR1 and TPR2.
        String id = type.substring(0, 2);
        server.seed(listPath, AppTestSupport.rows("[{\"reqid\":\"" + id + "1\",\"docid\":\"" + id + "1\",\"tid\":\"T" + id + "1\"," + ROW + "},"
                + "{\"reqid\":\"" + id + "2\",\"docid\":\"" + id + "2\",\"tid\":\"T" + id + "2\"," + ROW + "}]"));
        // The detail is seeded with row 1 only, plus the type's extra fields.
        server.seed(detailPath, AppTestSupport.rows("[{\"reqid\":\"" + id + "1\",\"docid\":\"" + id + "1\",\"tid\":\"T" + id + "1\"," + ROW + fields + "}]"));
        new ApproveAllHelper().startApprovalByType(home, type, type, "2");
        ActivityController<? extends Activity> listScreen = start(shadowOf(home).getNextStartedActivity());
        ViewGroup rows = listScreen.get().findViewById(listId);
        AppTestSupport.waitFor(() -> rows.getChildCount() == 2);
        // With tapId 0 the row itself takes the tap, otherwise the child with that id inside row 0
        // does.
        View first = tapId == 0 ? rows.getChildAt(0) : rows.getChildAt(0).findViewById(tapId);
        AppTestSupport.assertShown(rows.getChildAt(1), first);
        first.performClick();

        ActivityController<? extends Activity> detailScreen = start(shadowOf(listScreen.get()).getNextStartedActivity());
        Activity detail = detailScreen.get();
        ViewGroup bar = bar(detail);
        AppTestSupport.waitFor(() -> server.last(detailPath) != null && bar.getChildCount() >= 2);
        assertEquals(id + "1", server.last(detailPath).params.get(key));
        AppTestSupport.assertShown(bar.getChildAt(0), bar.getChildAt(1));
        AppTestSupport.snap(detail.getWindow(), type + "-detail");
        View content = detail.findViewById(android.R.id.content);
        // Both bottoms are window coordinates, measured as top plus height. The bar's bottom must
        // equal the content view's bottom.
        assertEquals(type + ": the bar ends the screen", top(content) + content.getHeight(), top(bar) + bar.getHeight());
        for (int field : shown) {
            View view = detail.findViewById(field);
            AppTestSupport.assertShown(view);
            // Each field's bottom must be at or above the bar's top, so no listed field is covered
            // by the bar.
            assertTrue(type + ": fields above the bar", top(view) + view.getHeight() <= top(bar));
        }

        // The search below starts at this count, so requests recorded before the approval are
        // skipped.
        int before = server.requests().size();
        bar.getChildAt(0).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.write_docdes)).setText("checked");
        comment.findViewById(R.id.btn_docdescOk).performClick();
        // A one-element array lets the lambda hand back the matching request, because a captured
        // local must be effectively final.
        StandInServer.Request[] sent = new StandInServer.Request[1];
        AppTestSupport.waitFor(() -> {
            for (int i = before; i < server.requests().size(); i++) {
                // The approval request is the first later request with a parameter whose value is
                // exactly the comment text.
                if (server.requests().get(i).params.containsValue("checked")) {
                    sent[0] = server.requests().get(i);
                    return true;
                }
            }
            return false;
        });
        // The approval must name the first row's tid and not the second's. For PRJDSIGN that means
        // TPR1 but not TPR2.
        assertTrue(type + " " + sent[0].params, sent[0].params.toString().contains("T" + id + "1") && !sent[0].params.toString().contains("T" + id + "2"));
        AppTestSupport.waitFor(() -> detail.isFinishing() || bar.getChildCount() == 1); // closed, or only "Approve next" left
        detailScreen.pause().stop().destroy();
        listScreen.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so the list or detail activity of
        // any type can be built without naming it. setup takes it through to resumed and visible.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    private static int top(View view) {
        // Returns the y coordinate of the view's top edge in its window. Bottoms elsewhere are
        // this value plus the view's height.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static ViewGroup bar(Activity screen) {
        // The bottom bar is the ll_bottombutton container of the given screen, and its children
        // are the buttons tapped and counted above.
        return screen.findViewById(R.id.ll_bottombutton);
    }
}
