package com.dorrafen.psa.start;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** What the app starts after login: the Me tab, IM, the first data download, the home setting, labels, pushes. */
@RunWith(RobolectricTestRunner.class)
public class StartJoinsTest {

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
    public void meTabOpens() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        home.findViewById(R.id.main_tab_me).performClick();
        AppTestSupport.waitFor(() -> home.findViewById(R.id.rll_user) != null);
        AppTestSupport.assertShown(home.findViewById(R.id.tv_me_ss));
    }
}
