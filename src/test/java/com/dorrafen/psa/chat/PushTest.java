package com.dorrafen.psa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.overtime_application.OvertimeAppliDetailActivity;
import com.dorrafen.psa.mqtt.MessageReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Pushes: a tapped notification of a known document type opens that document's screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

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
    public void tappedOvertimePushOpensTheOvertimeDocument() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        server.answer("/app/ot/finddoc", JSON.parseObject("{\"code\":\"2\",\"status\":\"2\",\"reqdate\":\"2026-12-01\","
                + "\"docemp\":\"E009\",\"desc\":\"Release weekend\",\"showflow\":\"0\",\"attach\":[],"
                + "\"datas\":[{\"reqid\":\"1\",\"desc\":\"Deploy\",\"date\":\"2026-12-05\",\"hours\":\"4\"}]}"));

        new MessageReceiver().onNotifactionClickedResult(RuntimeEnvironment.getApplication(), new XGPushClickedResult(
                "PSA", "Overtime to approve", "{\"id\":\"12\",\"alert\":\"Overtime\",\"ishaspage\":\"1\","
                + "\"bindto\":\"OTAPP\",\"reqid\":\"OT7\",\"type\":\"\"}", 0));

        Intent pushed = AppTestSupport.waitForStart(OvertimeAppliDetailActivity.class);
        assertTrue(pushed.getBooleanExtra("MqttMsg", false));
        OvertimeAppliDetailActivity screen = Robolectric.buildActivity(OvertimeAppliDetailActivity.class, pushed).setup().get();
        EditText desc = screen.findViewById(R.id.expesne_doc_describess);
        AppTestSupport.waitFor(() -> "Release weekend".equals(desc.getText().toString()));
        assertEquals("OT7", server.last("/app/ot/finddoc").params.get("docid"));
        AppTestSupport.assertShown(desc, screen.findViewById(R.id.tv_appli_date), screen.findViewById(R.id.lv_documentdetails));
    }
}
