// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.chat.base.ChatInfo: which conversation a chat screen shows.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private String chatName;
    private TIMConversationType type = TIMConversationType.C2C;
    private String id;
    private boolean isTopChat;
    private boolean isTuiSong;

    public String getChatName() { return chatName; }
    public void setChatName(String chatName) { this.chatName = chatName; }
    public TIMConversationType getType() { return type; }
    public void setType(TIMConversationType type) { this.type = type; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isTopChat() { return isTopChat; }
    public void setTopChat(boolean topChat) { isTopChat = topChat; }
    /** Whether the chat was opened from a push notification (app-added). */
    public boolean isTuiSong() { return isTuiSong; }
    public void setTuiSong(boolean tuiSong) { isTuiSong = tuiSong; }
}
