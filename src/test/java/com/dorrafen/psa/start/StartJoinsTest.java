package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.me.MeCommunicateActivity;
import com.dorrafen.psa.activity.me.SettingActivity;
import com.dorrafen.psa.activity.me.SettingDetailActivity;
import com.dorrafen.psa.mqtt.handler.DefaultPushHandler;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** What the app starts after login: the Me tab, IM, the first data download, the home setting, labels, pushes. */
@RunWith(RobolectricTestRunner.class)
public class StartJoinsTest {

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
    public void meTabOpens() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        home.findViewById(R.id.main_tab_me).performClick();
        AppTestSupport.waitFor(() -> home.findViewById(R.id.rll_user) != null);
        AppTestSupport.assertShown(home.findViewById(R.id.tv_me_ss));
    }

    @Test
    public void systemInformationShowsTheAppVersion() {
        AppTestSupport.logIn("demo", "secret");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rll_system).performClick();
        Activity info = Robolectric.buildActivity(SettingDetailActivity.class,
                AppTestSupport.waitForStart(SettingDetailActivity.class)).setup().get();
        TextView title = info.findViewById(R.id.textView1);
        assertTrue(title.getText().toString().endsWith(" 70901"));
        AppTestSupport.assertShown(title);
    }

    @Test
    public void contactFieldsLoadAndOnlyTheChangedOneIsSubmitted() {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"comphone", "comemail", "privatephone", "privateemail", "webchat", "skype",
                "address1", "address2", "state", "city", "zipcode", "type"}) {
            row.put(key, "0");
            row.put("new" + key, "0");
        }
        row.put("newcomphone", "010-1234");
        row.put("reqid", "R1");
        row.put("status", "0");
        server.seed("/app/me/connectioninfo", Collections.singletonList(row));
        AppTestSupport.logIn("demo", "secret");
        // as the profile screen's contact row starts it
        Activity contact = Robolectric.buildActivity(MeCommunicateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeCommunicateActivity.class)).setup().get();
        EditText companyPhone = contact.findViewById(R.id.et_company_phone);
        AppTestSupport.waitFor(() -> "010-1234".equals(companyPhone.getText().toString()));
        AppTestSupport.assertShown(companyPhone);

        contact.findViewById(R.id.layout_nav_bar_action).performClick();
        ((EditText) contact.findViewById(R.id.et_personal_phone)).setText("555");
        contact.findViewById(R.id.layout_nav_bar_action).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/me/submitconnectioninfo") != null);
        StandInServer.Request sent = server.last("/app/me/submitconnectioninfo");
        assertEquals("555", sent.params.get("privatephone"));
        assertEquals("010-1234", sent.params.get("comphone"));
        assertNull(sent.params.get("skype"));
    }

    @Test
    public void pushOfAnUnknownTypeOpensTheHomeScreen() {
        new DefaultPushHandler().handleMessage(RuntimeEnvironment.getApplication(),
                "{\"ishaspage\":\"1\",\"bindto\":\"NEWKIND\",\"reqid\":\"R9\"}", false);
        assertTrue(AppTestSupport.waitForStart(MainActivity1.class).getBooleanExtra("MqttMsg", false));
    }
}
