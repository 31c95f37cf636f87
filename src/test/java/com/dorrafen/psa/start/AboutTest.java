/*
 * Checks three Settings entries after logging in. The user agreement row starts
 * SettingDetailActivity with USER_AGREEMENT_KEY, and its web view loads the agreement page. The
 * system row starts the same activity with "300" and shows the title with the version name. The
 * push id row opens TpnsActivity, which shows the failure text when there is no registration and
 * copies the shown id to the clipboard with a confirmation dialog. Each detail screen is built
 * from the intent Settings recorded, so it gets the extras Settings passes.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.me.SettingActivity;
import com.dorrafen.psa.activity.me.SettingDetailActivity;
import com.dorrafen.psa.activity.me.TpnsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The user agreement and system information pages, and the push registration id, from Settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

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
    public void settingsOpenTheUserAgreementAndSystemInformation() throws Exception {
        // Settings is opened only after logIn, so it starts with a session.
        AppTestSupport.logIn("demo", "secret");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        AppTestSupport.assertShown(settings.findViewById(R.id.rll_systemuser), settings.findViewById(R.id.tv_systemres));
        settings.findViewById(R.id.rll_systemuser).performClick();
        Intent agreement = AppTestSupport.waitForStart(SettingDetailActivity.class);
        // The agreement row identifies its page through the "ENTER" extra.
        assertEquals(SettingDetailActivity.USER_AGREEMENT_KEY, agreement.getStringExtra("ENTER"));
        Activity page = Robolectric.buildActivity(SettingDetailActivity.class, agreement).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The page must load this fixed agreement address in its web view.
        assertEquals("https://docs.example/android/docs/agreements_en.html", shadowOf(web).getLastLoadedUrl());

        settings.findViewById(R.id.rll_system).performClick();
        Intent system = AppTestSupport.waitForStart(SettingDetailActivity.class);
        // The system row sends "300" under the same extra rather than a named key.
        assertEquals("300", system.getStringExtra("ENTER"));
        Activity info = Robolectric.buildActivity(SettingDetailActivity.class, system).setup().get();
        TextView title = info.findViewById(R.id.textView1);
        // Expected title: the public_title string, a space, then the installed package's
        // versionName.
        assertEquals(info.getString(R.string.public_title) + " "
                + info.getPackageManager().getPackageInfo(info.getPackageName(), 0).versionName, title.getText().toString());
        AppTestSupport.assertShown(title, info.findViewById(R.id.tv_companyweb));
        Screens.snap(info, "15-system-information");
    }

    @Test
    public void pushIdPageCopiesWhatItShows() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rll_tpns).performClick();
        Activity page = Robolectric.buildActivity(TpnsActivity.class, AppTestSupport.waitForStart(TpnsActivity.class))
                .setup().get();
        TextView shown = page.findViewById(R.id.tv_tpns);
        // no push registration under the test host: the page says so
        assertEquals(page.getString(R.string.Me_DevPushResFail), ((TextView) page.findViewById(R.id.tv_tpnsres)).getText().toString());
        // The failure text and the copy button must both be on screen.
        AppTestSupport.assertShown(page.findViewById(R.id.tv_tpnsres), page.findViewById(R.id.tv_copy));
        Screens.snap(page, "16-push-id");

        // Copy takes the text of tv_tpns, not the failure text in tv_tpnsres.
        page.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must equal what tv_tpns shows.
        assertEquals(shown.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The latest dialog is the copy confirmation, and it must say Me_CopySuccess.
        Dialog copied = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.Me_CopySuccess),
                ((TextView) copied.findViewById(R.id.tv_dialog_content)).getText().toString());
    }
}
