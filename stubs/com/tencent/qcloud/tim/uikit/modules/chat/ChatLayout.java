// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.chat.ChatLayout: a chat screen body (title bar, message list, input) bound to one IM conversation.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.PushMessageListener;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private TitleBarLayout mTitleBar;
    private MessageLayout mMessageLayout;
    private InputLayout mInputLayout;
    private MessageListAdapter mAdapter;
    private ChatInfo mChatInfo;
    private TIMConversation mConversation;
    private PushMessageListener mPushMessageListener;

    private final TIMMessageListener mMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            boolean mine = false;
            for (TIMMessage msg : msgs) {
                if (msg.getConversation() == mConversation) {
                    mAdapter.addDataSource(MessageInfoUtil.TIMMessage2MessageInfo(msg, isGroup()));
                    mAdapter.notifyDataSourceChanged(MessageLayout.DATA_CHANGE_TYPE_ADD_BACK, 1);
                    mConversation.setReadMessage(msg, null);
                    mine = true;
                }
            }
            return mine;
        }
    };

    public ChatLayout(Context context) {
        super(context);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(getContext());
        mMessageLayout = new MessageLayout(getContext());
        mInputLayout = new InputLayout(getContext());
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mMessageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initDefault() {
        mAdapter = new MessageListAdapter();
        mMessageLayout.setAdapter(mAdapter);
        mInputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatLayout.this.sendMessage(msg, true);
            }
        });
    }

    private boolean isGroup() {
        return mChatInfo != null && mChatInfo.getType() == TIMConversationType.Group;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        if (chatInfo == null) {
            return;
        }
        mTitleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        mConversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        TIMManager.getInstance().addMessageListener(mMessageListener);
        loadMessages();
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    private void loadMessages() {
        mConversation.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                List<MessageInfo> list = new ArrayList<>();
                for (TIMMessage msg : timMessages) {
                    MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(msg, isGroup());
                    if (info != null) {
                        list.add(info);
                    }
                }
                Collections.reverse(list);
                mAdapter.setDataSource(list);
                mMessageLayout.scrollToEnd();
                mConversation.setReadMessage(null, null);
            }
        });
    }

    /** Sends a message into the conversation and adds it to the list; text sent from the input is also handed to the push listener. */
    public void sendMessage(final MessageInfo msg, final boolean fromInput) {
        if (mConversation == null || msg == null) {
            return;
        }
        mAdapter.addDataSource(msg);
        mAdapter.notifyDataSourceChanged(MessageLayout.DATA_CHANGE_TYPE_ADD_BACK, 1);
        mConversation.sendMessage(msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                msg.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                mAdapter.notifyDataSourceChanged(MessageLayout.DATA_CHANGE_TYPE_UPDATE, 0);
                ToastUtil.toastShortMessage(desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                msg.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                msg.setMsgTime(timMessage.timestamp() * 1000);
                mAdapter.notifyDataSourceChanged(MessageLayout.DATA_CHANGE_TYPE_UPDATE, 0);
                if (fromInput && msg.getMsgType() == MessageInfo.MSG_TYPE_TEXT && mPushMessageListener != null) {
                    mPushMessageListener.PushMessage(msg);
                }
            }
        });
    }

    public void setPushMessage(PushMessageListener listener) {
        mPushMessageListener = listener;
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public void exitChat() {
        TIMManager.getInstance().removeMessageListener(mMessageListener);
        if (mConversation != null) {
            mConversation.setReadMessage(null, null);
        }
    }
}
