// Stand-in for Tencent IM SDK (imsdk) TIMGroupMemberInfo: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    protected String user = "";
    protected String nameCard = "";
    protected long joinTime;

    public TIMGroupMemberInfo() {
    }

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() { return user; }
    public String getNameCard() { return nameCard; }
    public void setNameCard(String nameCard) { this.nameCard = nameCard; }
    public long getJoinTime() { return joinTime; }
}
