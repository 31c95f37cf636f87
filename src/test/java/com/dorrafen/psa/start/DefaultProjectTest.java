/*
 * Picks a default project and saves it. Tapping the project row on the selection screen starts a
 * project search for a result. The test builds that search screen, picks the second project, and
 * hands the search screen's result back by hand. It then checks the shown name and that saving
 * posts the picked project's code.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.me.SelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The default project picked and saved to the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultProjectTest {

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
    public void pickedProjectIsShownAndSaved() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        server.seed("/app/me/findproject", AppTestSupport.rows("[{\"proj\":\"P1\",\"projdesc\":\"Bridge\"},"
                + "{\"proj\":\"P2\",\"projdesc\":\"Tunnel\"}]"));
        SelectActivity defaults = Robolectric.buildActivity(SelectActivity.class).setup().get();

        AppTestSupport.assertShown(defaults.findViewById(R.id.tv_pros), defaults.findViewById(R.id.tv_wbs),
                defaults.findViewById(R.id.layout_nav_bar_action));
        Screens.snap(defaults, "14-default-project");
        defaults.findViewById(R.id.ll_project).performClick();
        // The project row starts its picker for a result; the recorded request intent is reused
        // both to build the search screen and to match the result delivered below.
        Intent pick = shadowOf(defaults).getNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(ProjectSearchActivity.class, pick).setup().get();
        ListView projects = search.findViewById(R.id.content_listview);
        AppTestSupport.waitFor(() -> projects.getAdapter() != null && projects.getAdapter().getCount() == 2);
        // The search request must carry a "logemp" of E001, the same value the save request is
        // expected to send.
        assertEquals("E001", server.last("/app/me/findproject").params.get("logemp"));
        projects.performItemClick(null, 1, 1);
        // The result the search screen set is passed back into the selection screen with
        // receiveResult, and the picked "Tunnel" must then appear in tv_pros.
        shadowOf(defaults).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Tunnel", ((TextView) defaults.findViewById(R.id.tv_pros)).getText().toString());

        // The nav-bar action saves the choice; "proj" must be P2, the code of the second seeded
        // project.
        defaults.findViewById(R.id.layout_nav_bar_action).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/me/infosave") != null);
        assertEquals("P2", server.last("/app/me/infosave").params.get("proj"));
        assertEquals("E001", server.last("/app/me/infosave").params.get("logemp"));
    }
}
