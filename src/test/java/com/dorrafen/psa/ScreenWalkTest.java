/*
 * Walks the app from the splash screen to home and through its tabs with synthetic touches. After
 * each screen, a recursive walk of the view tree checks every control. tap and check both rest on
 * assertReached, which requires a size, a fully visible rectangle and a hit test by touched that
 * lands on the view or one of its children. Controls inside scrolling or paging containers only
 * need a size, since they may lie off screen until scrolled. The test owns its StandInServer and
 * stops it in finally whatever fails.
 */
package com.dorrafen.psa;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.SiteActivity;
import com.dorrafen.psa.activity.SplashActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllListActivity;
import com.dorrafen.psa.hr.Steps;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way in by touch on a phone of 360 x 740 dp: launcher, server address, login, each tab, a list and a dialog
 * opened from home tiles. Every control the code listens to (and every text field) must have a size, lie on the screen
 * unless it scrolls, and be the view a touch at its centre reaches; the walk itself taps by touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void eachScreenFromTheStartIsUsableByTouch() throws Exception {
        StandInServer server = new StandInServer();
        server.seed(new java.io.FileInputStream("stubs/server/seed.json"));
        // The returned URL is typed into the server address screen below, as a user would enter
        // it.
        String url = server.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertUsable(splash);
            // btn_skip leaves the launcher, and next then advances 1 s steps until SiteActivity is
            // started.
            tap(splash.findViewById(R.id.btn_skip));
            Activity site = StartApp.next(SiteActivity.class, Duration.ofSeconds(1));
            assertUsable(site);
            // The field is tapped first to prove a finger reaches it; the text itself is then set
            // directly, since typing is not simulated.
            tap(site.findViewById(R.id.ed_launcher_portal));
            ((android.widget.TextView) site.findViewById(R.id.ed_launcher_portal)).setText(url);
            tap(site.findViewById(R.id.layout_layluncher_next));

            Activity login = StartApp.next(LoginActivity.class, Duration.ofSeconds(1));
            assertUsable(login);
            ((android.widget.TextView) login.findViewById(R.id.ed_login_userId)).setText("demo");
            ((android.widget.TextView) login.findViewById(R.id.ed_login_pw)).setText("demo");
            tap(login.findViewById(R.id.iv_front));
            tap(login.findViewById(R.id.layout_login_signIn));

            Activity home = StartApp.next(MainActivity1.class, Duration.ofSeconds(1));
            // The whole home window is checked after each tab, because each tab shows different
            // views in the same activity.
            int[] tabs = {R.id.main_tab_home, R.id.main_tab_telephone, R.id.main_tab_calendar, R.id.main_tab_me, R.id.main_tab_chat};
            for (int tab : tabs) {
                tap(home.findViewById(tab));
                assertUsable(home);
            }
            // a list (the approval hub) and a dialog (overtime's date picker) opened from their home tiles
            tap(home.findViewById(R.id.main_tab_home));
            // withText finds the tile by its label in the home window, and tap fails unless a
            // touch reaches it.
            tap(Steps.withText(home.getWindow().getDecorView(), "Approvals"));
            assertUsable(StartApp.next(ApproveAllListActivity.class, Duration.ofSeconds(1)));
            tap(Steps.withText(home.getWindow().getDecorView(), "Overtime"));
            // Overtime opens a dialog rather than a screen, so its window is taken from the latest
            // dialog Robolectric tracked.
            assertUsable(ShadowDialog.getLatestDialog().getWindow());
        } finally {
            server.stop();
        }
    }

    /** Touches the centre of the view as a finger does, failing unless the view is what the touch reaches. */
    private static void tap(View view) {
        // The reach check runs first, so a tap never quietly lands on some other view.
        assertReached(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // This is the centre in window coordinates. A view at (20, 600) sized 100 x 48 gets (70,
        // 624).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Down and up at one point 50 ms apart form a click. Dispatching from the root lets every
        // parent intercept, as a real touch does.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handlers and whatever they post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks each shown control of the screen: code listens to it (or it takes text), so a finger must reach it. */
    private static void assertUsable(Activity screen) {
        assertUsable(screen.getWindow());
    }

    private static void assertUsable(Window window) {
        // A condition that is already true makes waitFor do a single round: 100 ms of looper time
        // with its pending work, and no sleep.
        AppTestSupport.waitFor(() -> true);
        check(window.getDecorView(), false);
    }

    private static void check(View view, boolean scrolls) {
        // Hidden views are skipped together with their whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Controls are views with a click listener, text fields, and check boxes or switches
        // (CompoundButton).
        if (view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton) {
            if (scrolls) {
                assertSized(view);
            } else {
                assertReached(view);
            }
        }
        if (view instanceof ViewGroup) {
            // Once scrolls is true, it stays true for the whole subtree. Lists, recyclers and
            // pagers count alongside scroll views.
            boolean inside = scrolls || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view instanceof android.support.v7.widget.RecyclerView
                    || view instanceof android.support.v4.view.ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), inside);
            }
        }
    }

    private static void assertSized(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError("0 px: " + name(view));
        }
    }

    /** Fails unless the view has a size, lies wholly on the screen, and a touch at its centre reaches it. */
    private static void assertReached(View view) {
        assertSized(view);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when nothing shows. A shown rectangle smaller than the
        // view means a parent or the screen edge clips it.
        if (!view.getGlobalVisibleRect(shown) || shown.width() < view.getWidth() || shown.height() < view.getHeight()) {
            throw new AssertionError("off the screen: " + name(view) + " shows " + shown.toShortString());
        }
        // The centre of the visible rectangle equals the view's centre once the check above has
        // passed.
        View reached = touched(view.getRootView(), shown.centerX(), shown.centerY());
        // This passes only if the reached view is the target or lies inside it: climbing parents
        // from the reached view must meet the target before running out at the root.
        for (View v = reached; v != view; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == null) {
                throw new AssertionError("a touch on " + name(view) + " reaches " + (reached == null ? "nothing" : name(reached)));
            }
        }
    }

    /** The view that takes a touch at the window point: the topmost clickable view there, children over parents. */
    private static View touched(View view, int x, int y) {
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried from last to first, because later children draw on top and take
            // the touch first.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        // A view that is not clickable returns null, so the caller goes on to the next sibling or
        // to the parent.
        return view.isClickable() ? view : null;
    }

    private static String name(View view) {
        // Views with a positive id are named by their resource entry; others, such as View.NO_ID
        // (-1), fall back to toString.
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
    }
}
