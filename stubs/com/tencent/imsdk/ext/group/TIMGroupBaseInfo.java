// Stand-in for Tencent IM SDK (imsdk) ext.group.TIMGroupBaseInfo: the served AAR is native code that can't load on this host.
package com.tencent.imsdk.ext.group;

public class TIMGroupBaseInfo {
    protected String groupId = "";
    protected String groupName = "";
    protected String groupType = "";
    protected String faceUrl = "";

    public TIMGroupBaseInfo() {
    }

    public TIMGroupBaseInfo(String groupId, String groupName, String groupType, String faceUrl) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.faceUrl = faceUrl;
    }

    public String getGroupId() { return groupId; }
    public String getGroupName() { return groupName; }
    public String getGroupType() { return groupType; }
    public String getFaceUrl() { return faceUrl; }
}
