// Stand-in for Tencent IM SDK (imsdk) TIMMessage: the served AAR is native code that can't load on this host; messages live in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String msgId = UUID.randomUUID().toString();
    private String sender = "";
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    private boolean read = true;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** Copies the elements of another message (for forwarding); the copy gets its own id and time. */
    public boolean copyFrom(TIMMessage other) {
        if (other == null) {
            return false;
        }
        elements.clear();
        elements.addAll(other.elements);
        return true;
    }

    public String getMsgId() { return msgId; }
    public long timestamp() { return timestamp; }
    public String getSender() { return sender; }

    public boolean isSelf() {
        String user = TIMManager.getInstance().getLoginUser();
        return user != null && user.equals(sender);
    }

    public TIMMessageStatus status() { return status; }
    public boolean isRead() { return read; }
    public TIMConversation getConversation() { return conversation; }

    public boolean remove() {
        if (conversation == null) {
            return false;
        }
        status = TIMMessageStatus.HasDeleted;
        return conversation.removeMessage(this);
    }

    void setSender(String sender) { this.sender = sender; }
    void setStatus(TIMMessageStatus status) { this.status = status; }
    void setRead(boolean read) { this.read = read; }
    void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
