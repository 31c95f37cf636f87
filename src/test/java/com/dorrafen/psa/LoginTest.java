/*
 * Robolectric tests of the login flow. Each test runs against a fresh StandInServer that is
 * started before it and stopped after it, so requests one test records do not leak into the next.
 * The tests drive the screens by typing and clicking, then check what the server received and what
 * the app stored through CookieTool. server.last gives the recorded request for a path, or null
 * when there was none.
 */
package com.dorrafen.psa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.SiteActivity;
import com.dorrafen.psa.prefs.CookieTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The start chain's server address, the login screen's server list and login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // startServer also resets EventBus and other static state, so it must run before any
        // activity is built.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userWithPasswordReachesHomeAndKeepsSession() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");

        assertNotNull(home);
        // the home screen's tile grid and its tabs, each on screen
        android.support.v7.widget.RecyclerView tiles = home.findViewById(R.id.product_view);
        AppTestSupport.assertShown(tiles, tiles.getChildAt(0), home.findViewById(R.id.main_tab_home),
                home.findViewById(R.id.main_tab_me));
        StandInServer.Request login = server.last("/app/sys/login");
        // The typed user id goes out unchanged as the userid parameter.
        assertEquals("demo", login.params.get("userid"));
        // the password goes out RSA-encrypted, never as typed
        assertNotNull(login.params.get("pwd"));
        assertEquals(false, "secret".equals(login.params.get("pwd")));
        // The token from the server's reply is kept in the login session store and must equal the
        // one the seeded user gets back.
        String token = CookieTool.getValue(RuntimeEnvironment.getApplication(), CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, 0);
        assertEquals("demo-token", token);

        // the system recreates the home screen (a turn of the device): it comes back with its tile grid
        home.recreate();
        // recreate builds a new MainActivity1 that replaces the static instance, so a change in
        // instance shows the new screen was created.
        AppTestSupport.waitFor(() -> MainActivity1.instance != home);
        MainActivity1 again = MainActivity1.instance;
        android.support.v7.widget.RecyclerView grid = again.findViewById(R.id.product_view);
        // The grid fills in the background, so its children are waited for before they are
        // checked.
        AppTestSupport.waitFor(() -> grid.getChildCount() > 0);
        AppTestSupport.assertShown(grid, grid.getChildAt(0), again.findViewById(R.id.main_tab_home));
    }

    @Test
    public void unknownUserStaysOnLogin() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.assertShown(login.findViewById(R.id.ed_login_userId), login.findViewById(R.id.ed_login_pw),
                login.findViewById(R.id.iv_front), login.findViewById(R.id.tv_front), login.findViewById(R.id.btn_login),
                login.findViewById(R.id.layout_login_signIn), login.findViewById(R.id.tv_forget_password));
        ((EditText) login.findViewById(R.id.ed_login_userId)).setText("nobody");
        ((EditText) login.findViewById(R.id.ed_login_pw)).setText("secret");
        login.findViewById(R.id.iv_front).performClick();
        login.findViewById(R.id.layout_login_signIn).performClick();

        // The test waits on the recorded request rather than a screen, since a failed login starts
        // nothing to wait for.
        AppTestSupport.waitFor(() -> server.last("/app/sys/login") != null);
        Intent next;
        // Drains every started intent; none may be the home screen.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertEquals(false, MainActivity1.class.getName().equals(next.getComponent().getClassName()));
        }
        // No token was stored, so reading it gives "".
        assertEquals("", CookieTool.getValue(RuntimeEnvironment.getApplication(), CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, 0));
    }

    @Test
    public void serverAddressWithoutSchemeIsCheckedSavedAndOpensLogin() {
        String key = CookieTool.SessionKeys.loginUrl;
        String url = CookieTool.getValue(RuntimeEnvironment.getApplication(), key, key, 0);
        // Cleared first, so the check below proves that SiteActivity saved the address and it was
        // not left over.
        CookieTool.saveValue(RuntimeEnvironment.getApplication(), key, key, "");
        // as the login screen's gear opens it
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), SiteActivity.class).putExtra("settings", "settings");
        Activity site = Robolectric.buildActivity(SiteActivity.class, settings).setup().get();
        EditText address = site.findViewById(R.id.ed_launcher_portal);
        AppTestSupport.assertShown(address, site.findViewById(R.id.btn_login), site.findViewById(R.id.layout_layluncher_next));

        address.setText(url.substring("http://".length()));
        site.findViewById(R.id.layout_layluncher_next).performClick();
        Intent next = AppTestSupport.waitForStart(LoginActivity.class);
        assertEquals(url, CookieTool.getValue(RuntimeEnvironment.getApplication(), key, key, 0));

        // the login screen's server list, from the address the serverListUrl setting names: a button per server,
        // each with its name; the user picks the second
        server.seed("/app/comm/serverlist", AppTestSupport.rows("[{\"desc\":\"Head office\",\"portal\":\"" + url
                + "\"},{\"desc\":\"Branch office\",\"portal\":\"http://127.0.0.1:1\"}]"));
        // serverListUrl is stored under one name for both the store and the key, the same way as
        // loginUrl.
        CookieTool.saveValue(RuntimeEnvironment.getApplication(), "serverListUrl", "serverListUrl", url + "/app/comm/serverlist");
        // The login screen is built from the intent SiteActivity started.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        TextView head = login.findViewById(R.id.tv_server1);
        TextView branch = login.findViewById(R.id.tv_server2);
        // The list arrives in the background, so the first label's text is the sign that it has
        // loaded.
        AppTestSupport.waitFor(() -> "Head office".equals(head.getText().toString()));
        assertNotNull(server.last("/app/comm/serverlist"));
        assertEquals("Branch office", branch.getText().toString());
        AppTestSupport.assertShown(head, branch);
        branch.performClick();
        // Picking a server saves its portal as the app's server address before the click returns.
        assertEquals("http://127.0.0.1:1", CookieTool.getValue(RuntimeEnvironment.getApplication(), key, key, 0));
    }
}
