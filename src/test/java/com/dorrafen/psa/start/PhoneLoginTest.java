/*
 * Exercises mobile login through the real login screen. phoneLogin seeds the server list and the
 * third-party login configuration, points the serverListUrl setting at the server, and presses the
 * login screen's mobile option, returning the intent it starts for PhoneLoginActivity. One test
 * requests an SMS code and logs in, checking the country code, the number and the code in both
 * requests and the stored session token. The other has the server report the number as unbound,
 * logs in with the account on the bind screen, and checks that the home screen then posts the
 * binding. The server is started for each test and stopped after it.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.bindlogin.activity.LoginBindActivity;
import com.dorrafen.psa.activity.bindlogin.activity.PhoneLoginActivity;
import com.dorrafen.psa.prefs.CookieTool;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Log in with a mobile number and an SMS code; bind the number to an existing account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneLoginTest {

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
    public void smsCodeIsRequestedAndMobileLoginReachesHome() throws Exception {
        // the server answers the mobile login with the demo user's session
        JSONObject demo = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        // The demo user's seed record is the reply to the mobile login, and its token is what the
        // last assertion expects to find stored.
        server.seed("/app/sys/mobilelogin", Collections.singletonList(demo));

        Activity screen = Robolectric.buildActivity(PhoneLoginActivity.class, phoneLogin()).setup().get();

        AppTestSupport.assertShown(screen.findViewById(R.id.et_mobile), screen.findViewById(R.id.et_validcode),
                screen.findViewById(R.id.tv_validcoderes), screen.findViewById(R.id.tv_loginres));
        Screens.snap(screen, "4-phone-login");
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13800138000");
        screen.findViewById(R.id.tv_validcoderes).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/sys/getmobilevalidcode") != null);
        StandInServer.Request code = server.last("/app/sys/getmobilevalidcode");
        // 852 comes from defmobcode in the configuration seeded by phoneLogin; the typed number
        // travels separately as mobile.
        assertEquals("852", code.params.get("mobcode"));
        assertEquals("13800138000", code.params.get("mobile"));

        ((EditText) screen.findViewById(R.id.et_validcode)).setText("123456");
        screen.findViewById(R.id.tv_loginres).performClick();
        // The home intent is only waited for, not built; the login's effects are checked through
        // the recorded request and the stored cookie.
        AppTestSupport.waitForStart(MainActivity1.class);

        StandInServer.Request login = server.last("/app/sys/mobilelogin");
        assertEquals("852", login.params.get("mobcode"));
        assertEquals("13800138000", login.params.get("mobile"));
        assertEquals("123456", login.params.get("validcode"));
        // The token from the seeded reply must have been saved under the login session keys.
        assertEquals("demo-token", CookieTool.getValue(RuntimeEnvironment.getApplication(),
                CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, 0));
    }

    @Test
    public void unboundMobileIsBoundAfterLoggingInWithTheAccount() throws Exception {
        // the server knows no account for this number yet
        server.seed("/app/sys/mobilelogin", AppTestSupport.rows("[{\"notbind\":\"1\"}]"));
        Activity screen = Robolectric.buildActivity(PhoneLoginActivity.class, phoneLogin()).setup().get();
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_validcode)).setText("123456");
        screen.findViewById(R.id.tv_loginres).performClick();

        Intent bind = AppTestSupport.waitForStart(LoginBindActivity.class);
        Activity binding = Robolectric.buildActivity(LoginBindActivity.class, bind).setup().get();
        AppTestSupport.assertShown(binding.findViewById(R.id.et_user), binding.findViewById(R.id.et_pwd),
                binding.findViewById(R.id.tv_submitres));
        Screens.snap(binding, "5-bind-account");
        ((EditText) binding.findViewById(R.id.et_user)).setText("demo");
        ((EditText) binding.findViewById(R.id.et_pwd)).setText("secret");
        binding.findViewById(R.id.tv_submitres).performClick();

        Intent home = AppTestSupport.waitForStart(MainActivity1.class);
        // The bind screen logs in with the user id and the password through /app/sys/login before
        // anything is bound.
        assertEquals("demo", server.last("/app/sys/login").params.get("userid"));
        // The bindmobile request appears only after MainActivity1 is built from the started
        // intent, and it carries the number, the country code and the SMS code entered earlier
        // together with the new session token.
        Robolectric.buildActivity(MainActivity1.class, home).setup();
        AppTestSupport.waitFor(() -> server.last("/app/sys/bindmobile") != null);
        StandInServer.Request sent = server.last("/app/sys/bindmobile");
        assertEquals("13800138000", sent.params.get("mobile"));
        assertEquals("852", sent.params.get("mobcode"));
        assertEquals("123456", sent.params.get("validcode"));
        assertEquals("demo-token", sent.params.get("token"));
    }

    /** Opens the mobile login as the login screen's mobile button does, once the screen has loaded its configuration. */
    private Intent phoneLogin() {
        // the server list, at the address the serverListUrl setting names, offers this server; its configuration
        // offers mobile login (not WeChat) with country code 852
        server.seed("/app/comm/serverlist", AppTestSupport.rows("[{\"desc\":\"Office\",\"portal\":\"" + server.url() + "\"}]"));
        // swmobile 1 turns on mobile login and swwechat 0 hides the WeChat option; the country
        // code 852 later appears as mobcode in every request.
        server.seed("/app/sys/thirdloginconfiguration", AppTestSupport.rows(
                "[{\"defmobcode\":\"852\",\"defdesc\":\"Hong Kong\",\"swmobile\":\"1\",\"swwechat\":\"0\"}]"));
        // Must be saved before the login screen is built, so the screen finds this server's list
        // when it loads its configuration.
        CookieTool.saveValue(RuntimeEnvironment.getApplication(), "serverListUrl", "serverListUrl", server.url() + "/app/comm/serverlist");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WeChat button turning GONE is the visible sign that the configuration reply has been
        // applied, so the mobile option is in place before it is pressed.
        AppTestSupport.waitFor(() -> login.findViewById(R.id.tv_loginWechat).getVisibility() == View.GONE);
        // iv_front is pressed before tv_loginPhone, in this order, on the way to the mobile
        // option.
        login.findViewById(R.id.iv_front).performClick();
        login.findViewById(R.id.tv_loginPhone).performClick();
        // The returned intent lets each test build PhoneLoginActivity exactly as the login screen
        // started it.
        return AppTestSupport.waitForStart(PhoneLoginActivity.class);
    }
}
