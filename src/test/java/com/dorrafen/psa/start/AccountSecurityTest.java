/*
 * Logs in, plants a phone number in the shared "config" preferences and checks that the account
 * security screen shows it. It then follows the phone row into the unbinding screen, confirms the
 * dialog, and checks both the server's cancelbind request and the cleared preference. Finally it
 * signs out and checks the logout request. setUp starts a fresh server for each test and tearDown
 * stops it, so the requests that server.last reads back belong to this test alone.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.activity.me.AccountSafetyActivity;
import com.dorrafen.psa.activity.me.RemoveBindingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Account security, unbinding the phone and signing out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSecurityTest {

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
    public void unbindPhoneThenSignOut() throws Exception {
        Activity home = AppTestSupport.logIn("demo", "secret");
        // commit() writes synchronously, so the number is already stored under "mobilenum" before
        // the safety screen, built next, reads the same "config" file.
        home.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit().putString("mobilenum", "13800138000").commit();

        AccountSafetyActivity.start(home);
        // start() only records the intent under Robolectric, so the screen is built by hand from
        // the intent that waitForStart hands back.
        Activity safety = Robolectric.buildActivity(AccountSafetyActivity.class,
                AppTestSupport.waitForStart(AccountSafetyActivity.class)).setup().get();
        TextView phone = safety.findViewById(R.id.tvPhoneUserId);
        assertEquals("13800138000", phone.getText().toString());

        AppTestSupport.assertShown(phone, safety.findViewById(R.id.tvPhoneUserIdRes), safety.findViewById(R.id.tvSignOutRes));
        Screens.snap(safety, "11-account-security");
        // Tapping the phone row must open RemoveBindingActivity with "source" set to "1". That
        // intent is rebuilt below in the same way as the safety screen.
        safety.findViewById(R.id.llPhoneUserId).performClick();
        Intent unbind = AppTestSupport.waitForStart(RemoveBindingActivity.class);
        assertEquals("1", unbind.getStringExtra("source"));
        Activity remove = Robolectric.buildActivity(RemoveBindingActivity.class, unbind).setup().get();
        AppTestSupport.assertShown(remove.findViewById(R.id.tvDesc), remove.findViewById(R.id.tvBemoveBinding));
        remove.findViewById(R.id.tvBemoveBinding).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppTestSupport.assertShown(confirm.findViewById(R.id.tv_dialog_content), confirm.findViewById(R.id.btn_confirm),
                confirm.findViewById(R.id.btn_cancel));
        confirm.findViewById(R.id.btn_confirm).performClick();

        // The remove screen finishing marks the end of the confirm flow; only then is the
        // cancelbind request's "type" checked.
        AppTestSupport.waitFor(remove::isFinishing);
        assertEquals("1", server.last("/app/sys/cancelbind").params.get("type"));
        // The phone TextView still belongs to the live safety screen, so a change in its text
        // shows that the screen reacted to the unbinding.
        AppTestSupport.waitFor(() -> !"13800138000".equals(phone.getText().toString()));
        // The default "x" tells a missing key apart from a stored empty string; the test requires
        // the key to remain, holding "".
        assertEquals("", safety.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("mobilenum", "x"));

        // Signing out must both open LoginActivity and send a logout request. The request is
        // polled for separately because it may reach the server after the login screen is started.
        safety.findViewById(R.id.llSignOut).performClick();
        AppTestSupport.waitForStart(LoginActivity.class);
        AppTestSupport.waitFor(() -> server.last("/app/me/logout") != null);
        assertEquals("E001", server.last("/app/me/logout").params.get("logemp"));
    }
}
