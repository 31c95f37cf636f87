/*
 * Drives the app's group chat and group profile screens under Robolectric against a StandInServer
 * started fresh before and stopped after each test, so each test sees only its own data and
 * recorded requests. The single test logs in with IM and creates a group. It opens the group's
 * chat and follows the title bar to the profile, then checks both the mute post and the IM receive
 * option. Finally it deletes the group, to show that a profile which never loads can still clear
 * the chat. The later part reuses the chat, its message list and the first recorded request, so
 * the steps must run in this order.
 */
package com.dorrafen.psa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.tencent.chatuidemo.ui.ChatActivity;
import com.tencent.chatuidemo.ui.GroupProfileActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Group profile: opened from a group chat's title bar; muting the group saves the setting on the server and in IM; a group that cannot load still clears its chat record. */
@RunWith(RobolectricTestRunner.class)
public class GroupProfileTest {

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
    public void muteFromTheGroupProfilePostsTheGroupSetup() throws Exception {
        MainActivity1 home = ChatSteps.logInWithIm(server, "profile-user");
        // The id createGroup returns is the only link between the IM group, the chat, the profile
        // and the server post, so it is reused for each of them; E002 is the one member added.
        String teamId = TIMGroupManager.getInstance().createGroup("Public", "Design team", Arrays.asList("E002"));
        // the chat as the group list opens it
        ChatInfo info = new ChatInfo();
        info.setType(TIMConversationType.Group);
        info.setChatName("Design team");
        info.setId(teamId);
        // The chat is built with the ChatInfo under the "chatInfo" extra; clicking the title bar's
        // right group is what starts the profile screen.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(home, ChatActivity.class).putExtra("chatInfo", info)).setup().get();
        ((ChatLayout) chat.findViewById(R.id.chat_layout)).getTitleBar().getRightGroup().performClick();

        // Robolectric records started activities instead of creating them, so the profile is built
        // by hand from the intent waitForStart hands back.
        Activity profile = Robolectric.buildActivity(GroupProfileActivity.class,
                AppTestSupport.waitForStart(GroupProfileActivity.class)).setup().get();
        LineControllerView name = profile.findViewById(R.id.group_name);
        // The group name arrives asynchronously, so the test polls until it reads "Design team"
        // before checking which rows are shown.
        AppTestSupport.waitFor(() -> "Design team".equals(name.getContent()));
        AppTestSupport.assertShown(name, profile.findViewById(R.id.group_members), profile.findViewById(R.id.tv_chat_to_notifyres),
                profile.findViewById(R.id.chat_to_notify), profile.findViewById(R.id.group_dissolve_button));

        profile.findViewById(R.id.chat_to_notify).performClick();
        // server.last gives null until a matching request is recorded, so polling for non-null
        // waits for the mute to reach the server; the Request is kept for a later comparison.
        AppTestSupport.waitFor(() -> server.last("/app/comm/updategroupsetup") != null);
        StandInServer.Request setup = server.last("/app/comm/updategroupsetup");
        assertEquals(teamId, setup.params.get("groupid"));
        assertEquals("Design team", setup.params.get("groupname"));
        // After one click on the mute row, the post must carry silence "1".
        assertEquals("1", setup.params.get("silence"));
        // The IM side is checked separately: the group's receive option for "profile-user" must
        // become ReceiveNotNotify.
        AppTestSupport.waitFor(() -> TIMGroupReceiveMessageOpt.ReceiveNotNotify
                == TIMGroupManager.getInstance().getGroup(teamId).recvOpts.get("profile-user"));

        // a message in the chat; the group is then dissolved elsewhere, so its profile, opened again, cannot load
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        layout.getInputLayout().mTextInput.setText("Draft is ready");
        layout.getInputLayout().mSendButton.performClick();
        RecyclerView messages = layout.getMessageLayout();
        // A single sent message gives the clear step something to remove, and waiting for a count
        // of 1 confirms the send landed before the group is deleted.
        AppTestSupport.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        // Deleting the group in IM before reopening the profile is what leaves the second profile
        // with nothing to load.
        TIMGroupManager.getInstance().deleteGroup(teamId);
        layout.getTitleBar().getRightGroup().performClick();
        Activity stale = Robolectric.buildActivity(GroupProfileActivity.class,
                AppTestSupport.waitForStart(GroupProfileActivity.class)).setup().get();
        // Idling the main looper runs the profile's pending main-thread work, so its load attempt
        // has finished before any row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // muting waits for the group to load; clearing the chat record still empties the chat
        stale.findViewById(R.id.chat_to_notify).performClick();
        // assertSame against the first Request proves no new updategroupsetup post was made;
        // comparing fields would also pass for a fresh post with the same values.
        assertSame(setup, server.last("/app/comm/updategroupsetup"));
        stale.findViewById(R.id.group_clear).performClick();
        // Clearing asks for confirmation in a dialog, which is taken as the latest dialog
        // Robolectric recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitFor(() -> messages.getAdapter().getItemCount() == 0);
    }
}
