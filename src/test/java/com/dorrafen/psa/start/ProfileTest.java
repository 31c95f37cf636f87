/*
 * Walks the profile screens after a demo login. A signature is planted in the config preferences,
 * and the Me tab's user row opens MeUserActivity, which must show it. Its personal-data row opens
 * MePersonalMessageActivity, filled from /app/me/personalinfo, where the same nav bar action first
 * switches to editing and then submits; the submit must carry the request id and the changed
 * passport number. Back on the profile, which stays alive in a variable, the edited signature is
 * saved through its own nav bar action and the screen finishes.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.me.MePersonalMessageActivity;
import com.dorrafen.psa.activity.me.MeUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** My profile, its personal data shown and a changed passport number submitted, the signature edited and saved to the server. */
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
        // commit writes the value synchronously, so it is in place before the profile screen reads
        // it.
        home.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit().putString("signature", "Old motto").commit();
        // the Me tab, each row with its label, and its user row
        home.findViewById(R.id.main_tab_me).performClick();
        // The Me tab's views exist only after the tab has been opened, so the user row is polled
        // for.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.rll_user) != null);
        AppTestSupport.assertShown(home.findViewById(R.id.main_tab_me), home.findViewById(R.id.user_head),
                home.findViewById(R.id.tv_me_ss), home.findViewById(R.id.tv_select), home.findViewById(R.id.tv_me_yug),
                home.findViewById(R.id.tv_invoiceres), home.findViewById(R.id.tvAccountSafety), home.findViewById(R.id.tv_me_oh));
        Screens.snap(home, "10-me-tab");
        home.findViewById(R.id.rll_user).performClick();
        Intent start = AppTestSupport.waitForStart(MeUserActivity.class);
        Activity profile = Robolectric.buildActivity(MeUserActivity.class, start).setup().get();
        EditText signature = profile.findViewById(R.id.et_qianming_commounts);
        // The profile field is filled from the preference written above.
        assertEquals("Old motto", signature.getText().toString());

        AppTestSupport.assertShown(signature, profile.findViewById(R.id.tv_photo), profile.findViewById(R.id.btn_personal_message),
                profile.findViewById(R.id.btn_tongxun_message), profile.findViewById(R.id.layout_nav_bar_action));
        Screens.snap(profile, "10-profile");

        // personal data as the server keeps it; a changed passport number goes back with its request
        server.seed("/app/me/personalinfo", AppTestSupport.rows("[{\"reqid\":\"PI1\",\"status\":\"0\",\"birthday\":\"1990-07-15\","
                + "\"newbirthday\":\"1990-07-15\",\"birthaddress\":\"Leeds\",\"newbirthaddress\":\"Leeds\",\"mstatus\":\"1\","
                + "\"newmstatus\":\"1\",\"idcard\":\"ID-4471\",\"newidcard\":\"ID-4471\",\"ssn\":\"SS-20\",\"newssn\":\"SS-20\","
                + "\"passport\":\"P-100\",\"newpassport\":\"P-100\",\"empcard\":\"\",\"newempcard\":\"\",\"idmedical\":\"\","
                + "\"newidmedical\":\"\",\"idref\":\"\",\"newidref\":\"\",\"idalien\":\"\",\"newidalien\":\"\",\"native\":\"0\","
                + "\"newnative\":\"0\",\"disability\":\"0\",\"newdisability\":\"0\",\"political\":\"\",\"newpolitical\":\"\","
                + "\"education\":\"\",\"neweducation\":\"\"}]"));
        // The personal-data reply is seeded before this click, so the screen loads it on opening;
        // every field comes as an old and new pair, and reqid PI1 must come back in the submit.
        profile.findViewById(R.id.rll_personal_message).performClick();
        Activity personal = Robolectric.buildActivity(MePersonalMessageActivity.class,
                AppTestSupport.waitForStart(MePersonalMessageActivity.class)).setup().get();
        EditText idCard = personal.findViewById(R.id.et_idcard);
        // The form is filled once the reply arrives; waiting for the seeded id card value keeps
        // the edit from starting on an empty form.
        AppTestSupport.waitFor(() -> "ID-4471".equals(idCard.getText().toString()));
        // The passport number is edited in the field with the id et_protection.
        EditText passport = personal.findViewById(R.id.et_protection);
        AppTestSupport.assertShown(idCard, passport, personal.findViewById(R.id.layout_nav_bar_action));
        Screens.snap(personal, "10-personal-data");
        personal.findViewById(R.id.layout_nav_bar_action).performClick(); // Edit
        passport.setText("P-200");
        personal.findViewById(R.id.layout_nav_bar_action).performClick(); // Submit
        // Submit posts asynchronously, so the recorded request is polled for before it is read.
        AppTestSupport.waitFor(() -> server.last("/app/me/submitpersonalinfo") != null);
        StandInServer.Request data = server.last("/app/me/submitpersonalinfo");
        assertEquals("PI1", data.params.get("reqid"));
        assertEquals("P-200", data.params.get("passport"));
        // The signature field still belongs to the profile activity built earlier, which stayed
        // open beneath the personal-data screen.
        signature.setText("New motto");
        profile.findViewById(R.id.layout_nav_bar_action).performClick();
        // The profile finishes after its save, so the setupsave request is read only once
        // isFinishing is true.
        AppTestSupport.waitFor(profile::isFinishing);

        StandInServer.Request sent = server.last("/app/me/setupsave");
        assertEquals("New motto", sent.params.get("signature"));
        assertEquals("E001", sent.params.get("logemp"));
        // No photo was chosen, so photoid is sent empty alongside the new signature and the
        // employee id E001.
        assertEquals("", sent.params.get("photoid"));
    }
}
