/*
 * Starts the project-start approval list through ApproveAllHelper with the OPENPROJECT type,
 * builds the MvvmApplicationActivity it opens, and waits for the two seeded requests to load. The
 * select-all and approve controls have no ids to look up, so the private find helper matches them
 * by type and by their localized text. Approving opens a comment dialog whose OK button posts to
 * /app/tdl/appdocs, and the docids sent there must name both task ids. The server is started for
 * each test and stopped after it.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.mvvm_util.MvvmApplicationActivity;
import com.dorrafen.psa.app.ResourceCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The hub's project start type opens the project approval list, which approves the selected requests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectApprovalTest {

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
    public void projectStartRequestsAreListedAndApproved() throws Exception {
        Activity home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/projstartapps", AppTestSupport.rows("[{\"tid\":\"T1\",\"reqid\":\"R1\",\"empname\":\"Ann\","
                + "\"projdesc\":\"Bridge\",\"reqdate\":\"2026-12-01\"},{\"tid\":\"T2\",\"reqid\":\"R2\","
                + "\"empname\":\"Bob\",\"projdesc\":\"Tunnel\",\"reqdate\":\"2026-12-02\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "OPENPROJECT", "Project start", "");
        Intent start = AppTestSupport.waitForStart(MvvmApplicationActivity.class);
        Activity screen = Robolectric.buildActivity(MvvmApplicationActivity.class, start).setup().get();
        // A null text matches the first ListView in the tree, whatever it shows.
        ListView list = find(screen.getWindow().getDecorView(), ListView.class, null);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Labels are read through ResourceCache, so the search text is the same localized string
        // the screen displays.
        ResourceCache texts = ResourceCache.getInstance(screen);
        TextView all = find(screen.getWindow().getDecorView(), TextView.class, texts.getLocalizedString(R.string.SelectAll));
        TextView approve = find(screen.getWindow().getDecorView(), TextView.class, texts.getLocalizedString(R.string.to_approve));
        AppTestSupport.assertShown(list, Screens.shownRow(list, 0), all, approve);
        // Select all must come before approve, so both rows are included; the docids check depends
        // on it.
        all.performClick();
        Screens.snap(screen, "24-project-start");
        approve.performClick();
        // The latest dialog is the comment dialog that the approve click opened.
        Dialog comment = ShadowDialog.getLatestDialog();
        comment.findViewById(R.id.btn_docdescOk).performClick();

        AppTestSupport.waitFor(() -> server.last("/app/tdl/appdocs") != null);
        String docids = server.last("/app/tdl/appdocs").params.get("docids");
        // docids is checked by substring, so neither the order nor the surrounding format matters,
        // and a failure message shows the value.
        assertTrue(docids, docids.contains("\"T1\"") && docids.contains("\"T2\""));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
