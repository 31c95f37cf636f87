/*
 * Checks that logging in fetches /app/me/info and keeps its username and dateformat in the config
 * shared preferences, and that the Me tab then shows the seeded name and signature; the server is
 * started for each test and stopped afterwards.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** After login the Me tab shows the name and signature of /app/me/info (stored with the date format in "config"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {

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
    public void meTabShowsTheProfileDownloadedAtStart() throws Exception {
        server.seed("/app/me/info", AppTestSupport.rows("[{\"username\":\"Mia Demo\",\"signature\":\"Ship it\","
                + "\"photoid\":\"\",\"photopath\":\"\",\"photoorgpath\":\"\",\"proj\":\"P1\",\"projdesc\":\"Pilot\","
                + "\"dateformat\":\"dd/MM/yyyy\",\"wbs\":\"\",\"wbsdesc\":\"\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Waiting until the stored username equals the seeded one proves the profile reply has
        // been processed before any of its fields are checked.
        AppTestSupport.waitFor(() -> "Mia Demo".equals(
                home.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", "")));
        // logemp carries the logged-in demo account's employee id, E001.
        assertEquals("E001", server.last("/app/me/info").params.get("logemp"));
        assertEquals("dd/MM/yyyy", home.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", ""));

        home.findViewById(R.id.main_tab_me).performClick();
        // The tab's views exist only after the tab has been opened, so the lookup is polled.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.tv_user) != null);
        TextView name = home.findViewById(R.id.tv_user);
        TextView signature = home.findViewById(R.id.tv_gexing_qianming);
        assertEquals("Mia Demo", name.getText().toString());
        assertEquals("Ship it", signature.getText().toString());
        AppTestSupport.assertShown(name, signature);
        Screens.snap(home, "10-me-tab-profile");
    }
}
