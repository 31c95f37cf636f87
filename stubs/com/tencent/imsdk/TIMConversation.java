// Stand-in for Tencent IM SDK (imsdk) TIMConversation: the served AAR is native code that can't load on this host; the conversation keeps its messages in memory.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() { return type; }
    public String getPeer() { return peer; }

    /**
     * Never contacts a server: with a login user set, the message is stored in this conversation
     * and marked sent at once, which the real SDK does only after the IM server accepts it.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (msg == null || user == null || user.isEmpty()) {
            if (msg != null) {
                msg.setStatus(TIMMessageStatus.SendFail);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onError(6014, "not logged in");
                    }
                }
            });
            return;
        }
        msg.setSender(user);
        msg.setTimestamp(System.currentTimeMillis() / 1000);
        msg.setStatus(TIMMessageStatus.SendSucc);
        msg.setRead(true);
        msg.conversation = this;
        synchronized (messages) {
            messages.add(msg);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }
        });
    }

    /** A message that arrives from the peer (or the group): stored as unread and handed to the message listeners. */
    public void receiveMessage(String sender, TIMMessage msg) {
        msg.setSender(sender);
        msg.setStatus(TIMMessageStatus.SendSucc);
        msg.setRead(false);
        msg.conversation = this;
        synchronized (messages) {
            messages.add(msg);
        }
        TIMManager.getInstance().notifyNewMessage(msg);
    }

    /** Up to count messages before lastMsg (or the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        final List<TIMMessage> result = new ArrayList<>();
        synchronized (messages) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            if (end < 0) {
                end = messages.size();
            }
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }
        });
    }

    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        getMessage(count, lastMsg, callBack);
    }

    public List<TIMMessage> getMessages() {
        synchronized (messages) {
            return Collections.unmodifiableList(new ArrayList<>(messages));
        }
    }

    public TIMMessage getLastMsg() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public long getUnreadMessageNum() {
        long n = 0;
        synchronized (messages) {
            for (TIMMessage m : messages) {
                if (!m.isRead()) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Ignores lastMsg, marks every stored message read and calls back synchronously; the real SDK
     * marks only messages up to lastMsg when one is given.
     */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack callBack) {
        synchronized (messages) {
            for (TIMMessage m : messages) {
                m.setRead(true);
            }
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    boolean removeMessage(TIMMessage msg) {
        synchronized (messages) {
            return messages.remove(msg);
        }
    }

    void clear() {
        synchronized (messages) {
            messages.clear();
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
