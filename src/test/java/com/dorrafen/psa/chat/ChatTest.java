package com.dorrafen.psa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.contract.PickWorkmateActivity;
import com.hyphenate.easemodel.SortModel;
import com.tencent.chatuidemo.ui.ChatActivity;
import com.tencent.chatuidemo.ui.ChatForwardContactActivity;
import com.tencent.chatuidemo.ui.TencentGroupListActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Chat: the chat tab's group list, a group chat that sends to the IM service and the server, shows a message received and forwards it through the workmate picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a phone book row whose imid equals its empid, so a person's IM identity and employee
     * id are the same string.
     */
    private static String person(String empid, String name) {
        return "{\"empid\":\"" + empid + "\",\"empname\":\"" + name + "\",\"gender\":\"1\",\"department\":\"Design\","
                + "\"deptcode\":\"D01\",\"persition\":\"Designer\",\"compphone\":\"\",\"privatephone\":\"\",\"compemail\":\"\","
                + "\"privateemail\":\"\",\"webchat\":\"\",\"skype\":\"\",\"hiredate\":\"\",\"positivedate\":\"\",\"photopath\":\"\","
                + "\"photoorgpath\":\"\",\"status\":\"1\",\"imid\":\"" + empid + "\",\"isprotected\":\"0\",\"entity\":\"01\","
                + "\"signature\":\"\",\"tags\":[]}";
    }

    @Test
    public void groupChatFromTheChatTabSendsAndReceives() throws Exception {
        server.seed("/app/comm/communication", AppTestSupport.rows("[" + person("E002", "Li Lei") + "," + person("E003", "Han Mei") + "]"));
        MainActivity1 home = ChatSteps.logInWithIm(server, "chat-user");
        // The groups are created through TIMGroupManager after login. Design team has E002 as a
        // member and Sales team has no members; the list below expects exactly these two.
        String teamId = TIMGroupManager.getInstance().createGroup("Public", "Design team", Arrays.asList("E002"));
        String salesId = TIMGroupManager.getInstance().createGroup("Public", "Sales team", null);

        home.findViewById(R.id.main_tab_chat).performClick();
        TencentGroupListActivity groups = Robolectric.buildActivity(TencentGroupListActivity.class,
                AppTestSupport.waitForStart(TencentGroupListActivity.class)).setup().get();
        ListView list = groups.findViewById(R.id.list);
        // Waits until both groups are listed. Row 0 is then expected to be Design team.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        android.view.View row = list.getChildAt(0);
        assertEquals("Design team", ((TextView) row.findViewById(R.id.name)).getText().toString());
        AppTestSupport.assertShown(list, row.findViewById(R.id.name), groups.findViewById(R.id.query));

        // Clicking the first row starts ChatActivity, which is built from its recorded intent so
        // that its chat layout is live.
        list.performItemClick(row, 0, 0);
        Intent open = AppTestSupport.waitForStart(ChatActivity.class);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        layout.getInputLayout().mTextInput.setText("Draft is ready");
        // One send must do two things: add the message to the group's local conversation, and post
        // it to sendimmessage with the group id, type "group" and the typed text.
        layout.getInputLayout().mSendButton.performClick();

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, teamId);
        AppTestSupport.waitFor(() -> server.last("/app/comm/sendimmessage") != null);
        assertEquals(1, conversation.getMessages().size());
        StandInServer.Request sent = server.last("/app/comm/sendimmessage");
        assertEquals(teamId, sent.params.get("imid"));
        assertEquals("group", sent.params.get("type"));
        assertEquals("Draft is ready", sent.params.get("content"));

        // A message from E002 is injected into the same conversation, after which the list holds
        // the sent message and the received one.
        conversation.receiveMessage("E002", MessageInfoUtil.buildTextMessage("Looks good").getTIMMessage());
        RecyclerView messages = layout.getMessageLayout();
        AppTestSupport.waitFor(() -> messages.getAdapter().getItemCount() == 2);
        AppTestSupport.assertShown(messages, layout.getInputLayout().mTextInput, layout.getInputLayout().mSendButton);
        // The received message is the list's second row, and its child at index 1 is taken as the
        // text view holding the body.
        TextView received = (TextView) ((android.view.ViewGroup) messages.getChildAt(1)).getChildAt(1);
        assertEquals("Looks good", received.getText().toString());
        assertTrue(received.isShown());

        // the received message forwarded: a long press, Forward, then Create new chat opens the workmate picker
        TIMManager.getInstance().getConversation(TIMConversationType.Group, salesId); // an earlier chat with the sales team
        // A group conversation with the sales team is opened just before this, so the forward
        // screen has two recent chats. In the popup that the long press opens, the action at index
        // 1 is Forward.
        received.performLongClick();
        ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        actions.getChildAt(1).performClick();
        // visible() attaches the screen to a window, so its lists lay out child views for the
        // getChildCount checks.
        ChatForwardContactActivity forward = Robolectric.buildActivity(ChatForwardContactActivity.class,
                AppTestSupport.waitForStart(ChatForwardContactActivity.class)).setup().visible().get();
        // its recent chats narrow to the name typed in the search box, and its clear button brings them all back
        ListView recent = forward.findViewById(R.id.lv_chatforward);
        AppTestSupport.waitFor(() -> recent.getAdapter().getCount() == 2);
        ((EditText) forward.findViewById(R.id.query)).setText("Sales");
        // The adapter's count drops to 1 as soon as the text changes, while the child views only
        // follow after a layout pass, which is why the next line waits.
        assertEquals(1, recent.getAdapter().getCount());
        AppTestSupport.waitFor(() -> recent.getChildCount() == 1);
        assertEquals(salesId, ((ConversationInfo) recent.getItemAtPosition(0)).getId());
        AppTestSupport.assertShown(recent.getChildAt(0).findViewById(R.id.name), forward.findViewById(R.id.search_clear));
        assertEquals("Sales team", ((TextView) recent.getChildAt(0).findViewById(R.id.name)).getText().toString());
        AppTestSupport.snap(forward.getWindow(), "chat-forward-search");
        // The clear button must empty the query and bring both recent chats back.
        forward.findViewById(R.id.search_clear).performClick();
        AppTestSupport.waitFor(() -> recent.getChildCount() == 2);
        assertEquals("", ((EditText) forward.findViewById(R.id.query)).getText().toString());
        forward.findViewById(R.id.tv_creatnewchat).performClick();
        PickWorkmateActivity picker = Robolectric.buildActivity(PickWorkmateActivity.class,
                AppTestSupport.waitForStart(PickWorkmateActivity.class)).setup().visible().get();
        ListView people = picker.findViewById(R.id.listView);
        // Three children are expected. Row 0 carries a tv_group view, and rows 1 and 2 hold the
        // two seeded people, Han Mei before Li Lei.
        AppTestSupport.waitFor(() -> people.getChildCount() == 3);
        assertEquals("Han Mei", ((SortModel) people.getItemAtPosition(1)).getEmpname());
        assertEquals("Li Lei", ((SortModel) people.getItemAtPosition(2)).getEmpname());
        android.view.View hanMei = people.getChildAt(1).findViewById(R.id.ll_name_maps);
        AppTestSupport.assertShown(people, people.getChildAt(0).findViewById(R.id.tv_group), hanMei,
                people.getChildAt(2).findViewById(R.id.tv_name), picker.findViewById(R.id.sidebar),
                picker.findViewById(R.id.ed_search), picker.findViewById(R.id.ll_bottombutton));
        // Tapping Han Mei's name area marks her SortModel as selected.
        hanMei.performClick();
        assertTrue(((SortModel) people.getItemAtPosition(1)).isSelected());
        AppTestSupport.snap(picker.getWindow(), "chat-workmate-picker");
    }
}
