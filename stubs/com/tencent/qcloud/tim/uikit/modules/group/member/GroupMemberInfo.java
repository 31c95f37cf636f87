// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.group.member.GroupMemberInfo.
package com.tencent.qcloud.tim.uikit.modules.group.member;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {
    private String account;
    private String iconUrl;
    private String psaname;
    private String nameCard;
    private int memberType;
    private long joinTime;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    /** The member's name from the app's contact list (app-added). */
    public String getPsaname() { return psaname; }
    public void setPsaname(String psaname) { this.psaname = psaname; }
    public String getNameCard() { return nameCard; }
    public void setNameCard(String nameCard) { this.nameCard = nameCard; }
    public int getMemberType() { return memberType; }
    public void setMemberType(int memberType) { this.memberType = memberType; }
    public long getJoinTime() { return joinTime; }
    public void setJoinTime(long joinTime) { this.joinTime = joinTime; }
}
