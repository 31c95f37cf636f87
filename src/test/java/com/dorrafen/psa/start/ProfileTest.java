package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.me.MeUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 10: my profile, the signature edited and saved to the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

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
    public void editedSignatureIsSavedWithTheProfile() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        home.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit().putString("signature", "Old motto").commit();
        // the Me tab, each row with its label, and its user row
        home.findViewById(R.id.main_tab_me).performClick();
        AppTestSupport.waitFor(() -> home.findViewById(R.id.rll_user) != null);
        AppTestSupport.assertShown(home.findViewById(R.id.main_tab_me), home.findViewById(R.id.user_head),
                home.findViewById(R.id.tv_me_ss), home.findViewById(R.id.tv_select), home.findViewById(R.id.tv_me_yug),
                home.findViewById(R.id.tv_invoiceres), home.findViewById(R.id.tvAccountSafety), home.findViewById(R.id.tv_me_oh));
        Screens.snap(home, "10-me-tab");
        home.findViewById(R.id.rll_user).performClick();
        Intent start = AppTestSupport.waitForStart(MeUserActivity.class);
        Activity profile = Robolectric.buildActivity(MeUserActivity.class, start).setup().get();
        EditText signature = profile.findViewById(R.id.et_qianming_commounts);
        assertEquals("Old motto", signature.getText().toString());

        AppTestSupport.assertShown(signature, profile.findViewById(R.id.tv_photo), profile.findViewById(R.id.btn_personal_message),
                profile.findViewById(R.id.btn_tongxun_message), profile.findViewById(R.id.layout_nav_bar_action));
        Screens.snap(profile, "10-profile");
        signature.setText("New motto");
        profile.findViewById(R.id.layout_nav_bar_action).performClick();
        AppTestSupport.waitFor(profile::isFinishing);

        StandInServer.Request sent = server.last("/app/me/setupsave");
        assertEquals("New motto", sent.params.get("signature"));
        assertEquals("E001", sent.params.get("logemp"));
        assertEquals("", sent.params.get("photoid"));
    }
}
