package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.me.MeUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Job 10: my profile, the signature edited and saved to the server. */
@RunWith(RobolectricTestRunner.class)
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
    public void editedSignatureIsSavedWithTheProfile() {
        AppTestSupport.logIn("demo", "secret");
        // as the Me tab's user row starts it for a user without a photo
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MeUserActivity.class)
                .putExtra("photoorgpath", "").putExtra("photopath", "").putExtra("signature", "Old motto");
        Activity profile = Robolectric.buildActivity(MeUserActivity.class, start).setup().get();
        EditText signature = profile.findViewById(R.id.et_qianming_commounts);
        assertEquals("Old motto", signature.getText().toString());

        signature.setText("New motto");
        profile.findViewById(R.id.layout_nav_bar_action).performClick();
        AppTestSupport.waitFor(profile::isFinishing);

        StandInServer.Request sent = server.last("/app/me/setupsave");
        assertEquals("New motto", sent.params.get("signature"));
        assertEquals("E001", sent.params.get("logemp"));
        assertEquals("", sent.params.get("photoid"));
    }
}
