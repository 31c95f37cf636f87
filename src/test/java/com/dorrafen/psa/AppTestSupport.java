/*
 * Gives the app tests one setup path: startServer clears static state the app keeps between tests,
 * seeds and starts a StandInServer and stores its address as the app's login server. logIn then
 * drives the login screen and returns the built home screen. waitFor is the single polling loop,
 * and waitForStart builds on it to catch a started screen. assertShown, assertBeside and snap idle
 * the main looper first, so pending layout is done before views are measured or drawn.
 */
package com.dorrafen.psa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.prefs.CookieTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server behind the app's own server setting, the login, and waiting. */
public final class AppTestSupport {

    /**
     * Only static helpers live here, so the private constructor keeps the class from being
     * instantiated.
     */
    private AppTestSupport() {
    }

    /**
     * Starts the stand-in server with the seed file's user and points the app's server address setting at it. Each
     * test starts with a new EventBus, as a new process does: screens of earlier tests stay subscribed to the old one.
     * So too the app-wide click debounce (a load an earlier test made within the second would drop this test's) and
     * the tracked tip dialog (one an earlier test left showing fails to dismiss, and the next is never shown), and the
     * push registration that a start from the launcher makes.
     */
    public static StandInServer startServer() throws IOException {
        try {
            // The field is private and static, so reflection clears it, and set takes null as its
            // target.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // With lastClickTime at 0, no click from an earlier test in this JVM can fall within
            // the debounce of this test's first click.
            java.lang.reflect.Field click = com.dorrafen.psa.tool.CommonUtils.class.getDeclaredField("lastClickTime");
            click.setAccessible(true);
            click.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.dorrafen.psa.dialog.TipDialog.currentDialog = null;
        // Empty id and name, so no login from an earlier test carries over into this one.
        com.dorrafen.psa.config.ModuleConfig.userId = "";
        com.dorrafen.psa.config.ModuleConfig.userName = "";
        StandInServer server = new StandInServer();
        // The path is relative to the working directory, so tests must run from the module root.
        server.seed(new FileInputStream("stubs/server/seed.json"));
        String url = server.start();
        String key = CookieTool.SessionKeys.loginUrl;
        // The same loginUrl key is passed as both of saveValue's first two arguments, and screens
        // started after this read the URL from the application.
        CookieTool.saveValue(RuntimeEnvironment.getApplication(), key, key, url);
        return server;
    }

    /** Logs in as a user does on the login screen and returns the home screen the app opens. */
    public static MainActivity1 logIn(String user, String password) {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // ids below resolve and clicks reach their listeners.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_userId)).setText(user);
        ((EditText) login.findViewById(R.id.ed_login_pw)).setText(password);
        // The terms are agreed before sign-in is pressed, in the same order the walk test taps
        // them.
        login.findViewById(R.id.iv_front).performClick();
        login.findViewById(R.id.layout_login_signIn).performClick();
        // Robolectric only records the intent the login screen starts, so the home screen is built
        // here from that intent to keep its extras.
        Intent home = waitForStart(MainActivity1.class);
        return Robolectric.buildActivity(MainActivity1.class, home).setup().get();
    }

    /** Runs the main looper and lets the network answer until condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // 200 rounds with 50 ms of real sleep give the 10 s bound. Each round also advances the
        // looper's clock by 100 ms, 20 s of app time in all, so delayed posts fire while network
        // threads answer in real time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked after idling, so a condition that is already true returns
            // after one round.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the app starts a screen of the given class and returns its intent. */
    public static Intent waitForStart(Class<? extends Activity> screen) {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the intent out.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Every intent started since the last check is drained. Intents for other screens are
            // consumed here and are not seen by a later call.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** Fails unless each view is shown on screen with a size: visible up to its window, wider and higher than 0 px. */
    public static void assertShown(View... views) {
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : views) {
            // isShown is false unless this view and every ancestor are VISIBLE and attached; a
            // null view fails too.
            if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
                throw new AssertionError("not shown: " + view);
            }
        }
    }

    /** Fails unless the label's text ends left of where its value's text starts, the value beside it on its row. */
    public static void assertBeside(TextView label, TextView value) {
        assertShown(label, value);
        int[] at = new int[2], valueAt = new int[2];
        label.getLocationInWindow(at);
        value.getLocationInWindow(valueAt);
        float end = 0;
        // The widest line's right edge is taken as the text end. For lines ending at 80 and 120
        // px, end is 120.
        for (int line = 0; line < label.getLineCount(); line++) {
            end = Math.max(end, label.getLayout().getLineRight(line));
        }
        // Example: a label at x 16 with padding 0 and end 120 ends at 136, so a value at x 130
        // with padding 8 (text from 138) passes. The second test fails when the value starts at or
        // below the label's bottom, that is, on a row underneath.
        if (at[0] + label.getCompoundPaddingLeft() + end >= valueAt[0] + value.getCompoundPaddingLeft()
                || valueAt[1] >= at[1] + label.getHeight()) {
            throw new AssertionError("runs into its value: " + label.getText() + value.getText());
        }
    }

    /** Draws a window (an activity's or a dialog's) into target/screens/NAME.png (the test class needs GraphicsMode NATIVE). */
    public static void snap(Window window, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = window.getDecorView();
        // Each side is at least 1 px because createBitmap rejects a zero size, which a window not
        // yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, since it is also false when the folder already exists.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Rows for StandInServer.seed, from a JSON array literal. */
    public static List<JSONObject> rows(String jsonArray) {
        // Each element of the array becomes one JSONObject, as in StartApp's serverlist rows.
        return JSON.parseArray(jsonArray, JSONObject.class);
    }
}
