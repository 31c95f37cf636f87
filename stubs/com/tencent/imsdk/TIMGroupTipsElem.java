// Stand-in for Tencent IM SDK (imsdk) TIMGroupTipsElem (a group event shown in the chat): the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser;
    private final String groupName;
    private final List<String> userList = new ArrayList<>();
    private final Map<String, TIMGroupMemberInfo> changedGroupMemberInfo = new HashMap<>();

    public TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser, String groupName, List<String> users) {
        type = TIMElemType.GroupTips;
        this.tipsType = tipsType;
        this.opUser = opUser;
        this.groupName = groupName;
        if (users != null) {
            for (String user : users) {
                userList.add(user);
                changedGroupMemberInfo.put(user, new TIMGroupMemberInfo(user));
            }
        }
    }

    public TIMGroupTipsType getTipsType() { return tipsType; }
    public String getOpUser() { return opUser; }
    public String getGroupName() { return groupName; }
    public List<String> getUserList() { return userList; }
    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() { return changedGroupMemberInfo; }
}
