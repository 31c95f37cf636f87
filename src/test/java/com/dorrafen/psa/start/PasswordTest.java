/*
 * Covers two password screens against a server started for each test. The reset screen must send
 * no request for a malformed email, and for a valid one it must post the user id and the email and
 * then toast the check-your-mail message. The change screen checks the old password and then
 * whether the two new entries agree, and it posts only when both checks pass. Each test logs in
 * first, because the reset screen fills in the last user id and the change request carries the
 * employee id and the session token.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.ResetActivity;
import com.dorrafen.psa.activity.me.MePasswardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Forgotten password by user id and email; changing the password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordTest {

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
    public void resetSendsUserIdAndEmailAndTellsToCheckMail() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        Activity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        EditText userId = reset.findViewById(R.id.ed_reset_userId);
        // the last login's user id is filled in
        assertEquals("demo", userId.getText().toString());

        AppTestSupport.assertShown(userId, reset.findViewById(R.id.ed_reset_email), reset.findViewById(R.id.btn_reset));
        Screens.snap(reset, "6-reset-password");
        ((EditText) reset.findViewById(R.id.ed_reset_email)).setText("not-an-email");
        reset.findViewById(R.id.layout_reset_send).performClick();
        AppTestSupport.waitFor(() -> true);
        // A malformed email stops the reset before any request, so no resetpwd call is recorded.
        assertNull(server.last("/app/sys/resetpwd"));

        ((EditText) reset.findViewById(R.id.ed_reset_email)).setText("demo@example.com");
        reset.findViewById(R.id.layout_reset_send).performClick();
        // The toast is the sign that the reply has been handled, so the request and the message
        // are read only after it appears.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        StandInServer.Request sent = server.last("/app/sys/resetpwd");
        assertEquals("demo", sent.params.get("userid"));
        assertEquals("demo@example.com", sent.params.get("email"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.CheckEmail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordChecksTheOldOneAndSendsBothEncrypted() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        Activity screen = Robolectric.buildActivity(MePasswardActivity.class).setup().get();
        EditText old = screen.findViewById(R.id.et_old_password);
        EditText next = screen.findViewById(R.id.et_new_password);
        EditText again = screen.findViewById(R.id.et_again_password);

        AppTestSupport.assertShown(old, next, again, screen.findViewById(R.id.tvButtonSave));
        Screens.snap(screen, "7-change-password");
        // First attempt: a wrong old password with matching new entries is rejected with the
        // ErrorPwd toast.
        old.setText("wrong");
        next.setText("n3w");
        again.setText("n3w");
        screen.findViewById(R.id.tvButtonSave).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.ErrorPwd), ShadowToast.getTextOfLatestToast());

        // Second attempt: the old password is now right but the confirmation differs.
        old.setText("secret");
        again.setText("other");
        screen.findViewById(R.id.tvButtonSave).performClick();
        // Waits on the DiffPwd text itself, not on any toast, because the ErrorPwd toast from the
        // first attempt is still the latest one until the new toast replaces it.
        AppTestSupport.waitFor(() -> screen.getString(R.string.DiffPwd).equals(ShadowToast.getTextOfLatestToast()));
        // Neither rejected attempt reached the server.
        assertNull(server.last("/app/me/changepwd"));

        again.setText("n3w");
        screen.findViewById(R.id.tvButtonSave).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/me/changepwd") != null);
        StandInServer.Request sent = server.last("/app/me/changepwd");
        assertEquals("E001", sent.params.get("logemp"));
        assertEquals("demo-token", sent.params.get("token"));
        // Both passwords are sent transformed: newpwd is present but differs from the typed n3w,
        // and orgpwd differs from the login password; the exact transformation is not checked.
        assertNotNull(sent.params.get("newpwd"));
        assertFalse("n3w".equals(sent.params.get("newpwd")));
        assertFalse("secret".equals(sent.params.get("orgpwd")));
    }
}
