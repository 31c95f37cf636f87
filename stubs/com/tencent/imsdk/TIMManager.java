// Stand-in for Tencent IM SDK (imsdk) TIMManager: the served AAR is native code that can't load on this host; login state and conversations live in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private String loginUser = "";
    private TIMOfflinePushToken offlinePushToken;
    private boolean background;

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * Accepts any userSig without checking it, while the real SDK verifies the signature with the
     * IM server before the login succeeds.
     */
    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        loginUser = identifier == null ? "" : identifier;
        TIMConversation.post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (identifier == null || identifier.isEmpty()) {
                    callBack.onError(6017, "identifier is empty");
                } else {
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = "";
        synchronized (conversations) {
            conversations.clear();
        }
        TIMConversation.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        synchronized (conversations) {
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(type, peer);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    public List<TIMConversation> getConversationList() {
        synchronized (conversations) {
            return new ArrayList<>(conversations.values());
        }
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            return conversations.remove(type + "/" + peer) != null;
        }
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        synchronized (conversations) {
            TIMConversation conversation = conversations.remove(type + "/" + peer);
            if (conversation != null) {
                conversation.clear();
            }
            return conversation != null;
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    void notifyNewMessage(TIMMessage msg) {
        List<TIMMessage> list = new ArrayList<>();
        list.add(msg);
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            if (listener.onNewMessages(list)) {
                break;
            }
        }
    }

    /**
     * Only keeps the token; the real SDK uploads it to the IM server so offline messages can be
     * pushed to the device.
     */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        offlinePushToken = token;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public TIMOfflinePushToken getOfflinePushToken() {
        return offlinePushToken;
    }

    /**
     * Ignores the unread counts in param, which the real SDK reports to the IM server.
     */
    public void doBackground(TIMBackgroundParam param, TIMCallBack callBack) {
        background = true;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void doForeground(TIMCallBack callBack) {
        background = false;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public boolean isBackground() {
        return background;
    }
}
