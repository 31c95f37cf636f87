// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.group.info.GroupInfo.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo extends ChatInfo {
    private String groupType;
    private int memberCount;
    private String groupName;
    private String notice;
    private List<GroupMemberInfo> memberDetails = new ArrayList<>();
    private int joinType;
    private String owner;

    public GroupInfo() {
        setType(TIMConversationType.Group);
    }

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public int getJoinType() { return joinType; }
    public void setJoinType(int joinType) { this.joinType = joinType; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public List<GroupMemberInfo> getMemberDetails() { return memberDetails; }

    public void setMemberDetails(List<GroupMemberInfo> memberDetails) {
        this.memberDetails = memberDetails;
        this.memberCount = memberDetails == null ? 0 : memberDetails.size();
    }

    public int getMemberCount() {
        return memberDetails != null ? memberDetails.size() : memberCount;
    }

    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }

    public boolean isOwner() {
        String user = com.tencent.imsdk.TIMManager.getInstance().getLoginUser();
        return user != null && user.equals(owner);
    }
}
