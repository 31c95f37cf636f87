/*
 * Drives the app's first run end to end under Robolectric and saves a PNG of each screen reached.
 * It seeds extra server routes, stores the server list address, then moves through launcher,
 * server address, login, phone login and home. next is the shared step that advances the main
 * looper, polls Robolectric's started-intent queue and builds the expected screen from its intent;
 * ScreenWalkTest uses it too. The server is stopped in finally.
 */
package com.dorrafen.psa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.SiteActivity;
import com.dorrafen.psa.activity.SplashActivity;
import com.dorrafen.psa.activity.bindlogin.activity.PhoneLoginActivity;
import com.dorrafen.psa.prefs.CookieTool;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (its host): the stand-in server seeded from stubs/server/seed.json, the
 * serverListUrl setting pointed at it, the launcher, the server address and login screens as a user types (with a
 * look at the mobile login), and a PNG of each screen in target/screens/.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        server.seed(new java.io.FileInputStream("stubs/server/seed.json"));
        String url = server.start();
        // the login screen reads its server list from the address the serverListUrl setting names: the stand-in,
        // whose list holds itself; the chosen server's mobile-login configuration gives the country code
        server.seed("/app/comm/serverlist", AppTestSupport.rows("[{\"desc\":\"Demo Company\",\"portal\":\"" + url + "\"}]"));
        server.seed("/app/sys/thirdloginconfiguration", AppTestSupport.rows(
                "[{\"defmobcode\":\"86\",\"defdesc\":\"China\",\"swmobile\":\"1\",\"swwechat\":\"0\"}]"));
        // The serverListUrl name is given twice and points at the serverlist route seeded just
        // above.
        CookieTool.saveValue(RuntimeEnvironment.getApplication(), "serverListUrl", "serverListUrl", url + "/app/comm/serverlist");
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            snap(splash, "1-launcher");
            // This wait uses 5 s steps, so up to 500 s of looper time may pass before the launcher
            // moves on.
            Activity site = next(SiteActivity.class, Duration.ofSeconds(5));
            snap(site, "2-server-address");
            ((EditText) site.findViewById(R.id.ed_launcher_portal)).setText(url);
            site.findViewById(R.id.layout_layluncher_next).performClick();

            Activity login = next(LoginActivity.class, Duration.ofSeconds(1));
            // The screenshot waits until tv_loginWechat is GONE, so it shows the screen after its
            // seeded configuration has loaded.
            AppTestSupport.waitFor(() -> login.findViewById(R.id.tv_loginWechat).getVisibility() == View.GONE);
            snap(login, "3-login");
            login.findViewById(R.id.iv_front).performClick(); // agrees to the privacy terms
            // The phone login opens as a separate screen, while login stays built, so its fields
            // are filled and used below.
            login.findViewById(R.id.tv_loginPhone).performClick();
            snap(next(PhoneLoginActivity.class, Duration.ofSeconds(1)), "3a-phone-login");
            ((EditText) login.findViewById(R.id.ed_login_userId)).setText("demo");
            ((EditText) login.findViewById(R.id.ed_login_pw)).setText("demo");
            login.findViewById(R.id.layout_login_signIn).performClick();

            Activity home = next(MainActivity1.class, Duration.ofSeconds(1));
            snap(home, "4-home");
        } finally {
            server.stop();
        }
    }

    /** Lets time and the network run until the app starts the next screen, then builds that screen. */
    @SuppressWarnings("unchecked")
    static Activity next(Class<? extends Activity> expected, Duration step) throws Exception {
        // Each round advances the looper by step and sleeps 50 ms. With 1 s steps, that is up to
        // 100 s of app time and about 5 s of real time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            // Only one intent is taken per round. An intent for another screen is dropped, and the
            // loop goes on.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && expected.getName().equals(intent.getComponent().getClassName())) {
                // The class is loaded from the intent's name, which the check above made equal to
                // expected's.
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // Building from the intent gives the screen the extras its caller set.
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the app did not open " + expected.getSimpleName());
    }

    private static void snap(Activity activity, String name) throws Exception {
        AppTestSupport.snap(activity.getWindow(), name);
    }
}
