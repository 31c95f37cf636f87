/*
 * Drives a logged-in IM user through sending a location into a group chat. A group is created and
 * its ChatActivity is opened from a ChatInfo. The location permission is granted and
 * LocationClient is given a fixed position before the more panel's location button starts
 * EaseBaiduMapActivity. The test waits for the map's Send button, checks the address shown and
 * sends. It then checks both the server's recorded sendimmessage request and the location element
 * of the group conversation's last message.
 */
package com.dorrafen.psa.chat;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.tencent.chatuidemo.ui.ChatActivity;
import com.tencent.chatuidemo.ui.EaseBaiduMapActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Location message: the chat's "more" panel opens the map at the device's position; Send posts it into the chat. */
@RunWith(RobolectricTestRunner.class)
public class LocationMessageTest {

    /**
     * Started for each test by setUp and stopped in tearDown; the test reads the requests it
     * records through last.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Clears the position the test set through LocationClient's static setter before the
        // server stops.
        LocationClient.setPosition(null);
        server.stop();
    }

    @Test
    public void locationPickedOnTheMapIsSentIntoTheChat() throws Exception {
        MainActivity1 home = ChatSteps.logInWithIm(server, "map-user");
        // The id createGroup returns is used both as the chat's id and, at the end, to find the
        // group conversation holding the sent message.
        String teamId = TIMGroupManager.getInstance().createGroup("Public", "Site crew", Arrays.asList("E002"));
        ChatInfo info = new ChatInfo();
        info.setType(TIMConversationType.Group);
        info.setChatName("Site crew");
        info.setId(teamId);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(home, ChatActivity.class).putExtra("chatInfo", info)).setup().get();
        // The permission and the position are set before the location button is tapped, so the map
        // screen started afterwards can find a device position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationClient.setPosition(new BDLocation(31.23, 121.47, "1 Bund Road"));

        ((ChatLayout) chat.findViewById(R.id.chat_layout)).getInputLayout().mMoreButton.performClick();
        // The more panel must show both the location and scan buttons before the location button
        // is tapped.
        AppTestSupport.assertShown(chat.findViewById(R.id.btn_location), chat.findViewById(R.id.btn_sao));
        chat.findViewById(R.id.btn_location).performClick();
        // The intent waitForStart returns is the one the tap started, so the map screen is built
        // with whatever extras the chat passed.
        EaseBaiduMapActivity map = Robolectric.buildActivity(EaseBaiduMapActivity.class,
                AppTestSupport.waitForStart(EaseBaiduMapActivity.class)).setup().get();
        android.widget.TextView address = map.findViewById(R.id.tv_map_address);
        // Waits on Send being enabled before reading the address, as the test expects the address
        // to be filled in by then.
        AppTestSupport.waitFor(() -> map.findViewById(R.id.btn_location_send).isEnabled());
        assertEquals("1 Bund Road", address.getText().toString());
        AppTestSupport.assertShown(address, map.findViewById(R.id.btn_location_send), map.findViewById(R.id.bmapView));
        map.findViewById(R.id.btn_location_send).performClick();

        // The test polls until the server has recorded a sendimmessage request rather than reading
        // it right after the click.
        AppTestSupport.waitFor(() -> server.last("/app/comm/sendimmessage") != null);
        // The content sent to the server is the bracketed prefix directly followed by the address
        // the map showed.
        assertEquals("[位置]1 Bund Road", server.last("/app/comm/sendimmessage").params.get("content"));
        TIMMessage sent = TIMManager.getInstance().getConversation(TIMConversationType.Group, teamId).getLastMsg();
        // The latitude is compared with a 1e-9 tolerance against the 31.23 given to
        // LocationClient.
        assertEquals(31.23, ((TIMLocationElem) sent.getElement(0)).getLatitude(), 1e-9);
    }
}
