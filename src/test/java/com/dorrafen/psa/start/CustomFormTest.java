/*
 * Launches the custom OA form list for one oatype, as the home grid does, and checks that it asks
 * the server for that oatype. It then checks the second seeded form's row and that tapping it
 * opens the detail screen with the form's uuid and the carried-over type and title.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.userdefined.activity.CustomMainActivity;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The list of my custom OA forms of one server oatype, and opening one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomFormTest {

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
    public void formsOfTheTypeAreListedAndOpen() throws Exception {
        Activity home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/oacustom/findlist", AppTestSupport.rows("[{\"uuid\":\"U1\",\"docdesc\":\"New chairs\","
                + "\"status\":\"0\",\"reqdate\":\"2026-12-01\"},{\"uuid\":\"U2\",\"docdesc\":\"Printer\","
                + "\"status\":\"1\",\"reqdate\":\"2026-12-02\"}]"));

        // as the home grid's custom tile does
        CustomMainActivity.launch(home, "OAPURCHASE", "Office purchase", "0");
        // launch only records the intent, so the screen is built from it and receives the launch's
        // extras.
        Intent start = AppTestSupport.waitForStart(CustomMainActivity.class);
        CustomMainActivity screen = Robolectric.buildActivity(CustomMainActivity.class, start).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);

        // The list request must pass on the "oatype" given to launch.
        assertEquals("OAPURCHASE", server.last("/app/oacustom/findlist").params.get("oatype"));
        View row = Screens.shownRow(list, 1);
        assertEquals("Printer", ((TextView) row.findViewById(R.id.tv_docdesc)).getText().toString());
        AppTestSupport.assertShown(list, row.findViewById(R.id.tv_docdesc), row.findViewById(R.id.tv_reqdate));
        Screens.snap(screen, "23-custom-forms");

        // Clicking row 1 must open the detail screen for U2, with "oatype" and "titleDesc" copied
        // from the list screen's own start extras.
        list.performItemClick(row, 1, 1);
        Intent detail = AppTestSupport.waitForStart(UserDefinedDetailActivity.class);
        assertEquals("U2", detail.getStringExtra("uuid"));
        assertEquals("OAPURCHASE", detail.getStringExtra("oatype"));
        assertEquals("Office purchase", detail.getStringExtra("titleDesc"));
    }
}
