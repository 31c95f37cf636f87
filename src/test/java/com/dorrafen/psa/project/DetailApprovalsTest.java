package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Jobs 88, 89 and 91: these hub lists have no approve bar; a row opens its detail, whose first button approves
 * (project change, budget change) or publishes (independent expense, after its OK/Cancel question) the request.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailApprovalsTest {

    private static final String ROW = "\"empid\":\"E002\",\"empname\":\"Li Lei\",\"desc\":\"Metro line\",\"projdesc\":\"Metro line\","
            + "\"notes\":\"urgent\",\"reqdate\":\"2026-12-01\",\"readflag\":\"0\",\"showflow\":\"1\"";

    private StandInServer server;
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
    public void aRowOpensItsDetailWhoseFirstButtonApprovesIt() {
        assertEquals("/app/tdl/appprojchange", walk("PRJREQCHANGE", "/app/tdl/projchangeapps", R.id.lv_importantcustomer, "/app/tdl/projchangedetail", "C", 0));
        assertEquals("/app/tdl/appbudget", walk("PMBUDGETCHANGE", "/app/tdl/budgetapps", R.id.listView, "/app/tdl/budgetdetail", "B", 0));
        assertEquals("/app/tdl/appindep", walk("PROJECTSEC", "/app/tdl/indepapps", R.id.approve_lv_slv_ht, "/app/tdl/indepdetail", "I", R.id.linear_top));
    }

    /** Opens the type's list from the hub, taps its first row (or that row's tapId), approves in the detail; returns the path posted. */
    private String walk(String type, String listPath, int listId, String detailPath, String id, int tapId) {
        server.seed(listPath, AppTestSupport.rows("[{\"reqid\":\"" + id + "1\",\"tid\":\"T" + id + "1\"," + ROW + "},"
                + "{\"reqid\":\"" + id + "2\",\"tid\":\"T" + id + "2\"," + ROW + "}]"));
        server.seed(detailPath, AppTestSupport.rows("[{\"reqid\":\"" + id + "1\",\"tid\":\"T" + id + "1\",\"attach\":[],\"indepstatus\":\"0\"," + ROW + "}]"));
        new ApproveAllHelper().startApprovalByType(home, type, type, "2");
        Activity list = start(shadowOf(home).getNextStartedActivity());
        ListView rows = list.findViewById(listId);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        AppTestSupport.assertShown(rows, rows.getChildAt(0), rows.getChildAt(1));
        if (tapId == 0) {
            rows.performItemClick(rows.getChildAt(0), 0, 0);
        } else {
            rows.getChildAt(0).findViewById(tapId).performClick();
        }

        Activity detail = start(shadowOf(list).getNextStartedActivity());
        ViewGroup bar = detail.findViewById(R.id.ll_bottombutton);
        AppTestSupport.waitFor(() -> server.last(detailPath) != null);
        int[] ticks = new int[1];
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && bar.getChildCount() >= 2); // the detail's answer lands
        assertEquals(id + "1", server.last(detailPath).params.get("reqid"));
        AppTestSupport.assertShown(bar.getChildAt(0), bar.getChildAt(1));
        int before = server.requests().size();
        bar.getChildAt(0).performClick();
        Dialog question = ShadowDialog.getLatestDialog(); // a comment (approvals) or an OK/Cancel question (publish)
        View ok = question.findViewById(R.id.btn_docdescOk) != null ? question.findViewById(R.id.btn_docdescOk)
                : question.findViewById(R.id.btn_confirm);
        ok.performClick();
        StandInServer.Request[] sent = new StandInServer.Request[1];
        AppTestSupport.waitFor(() -> {
            for (int i = before; i < server.requests().size(); i++) {
                StandInServer.Request r = server.requests().get(i);
                if ((id + "1").equals(r.params.get("reqid")) && !r.path.equals(detailPath)) {
                    sent[0] = r;
                    return true;
                }
            }
            return false;
        });
        list.finish();
        detail.finish();
        return sent[0].path;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
