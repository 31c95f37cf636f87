// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.group.info.GroupInfoProvider: loads and changes a group through the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoProvider {
    private static final String MODULE = "GroupInfoProvider";
    private GroupInfo mGroupInfo;

    public void loadGroupInfo(GroupInfo info) {
        mGroupInfo = info;
    }

    public GroupInfo getGroupInfo() {
        return mGroupInfo;
    }

    public void loadGroupInfo(final String groupId, final IUIKitCallBack callBack) {
        final TIMGroupManager.Group group = TIMGroupManager.getInstance().getGroup(groupId);
        post(new Runnable() {
            @Override
            public void run() {
                if (group == null) {
                    callBack.onError(MODULE, 10010, "group not found: " + groupId);
                    return;
                }
                GroupInfo info = toGroupInfo(group);
                mGroupInfo = info;
                callBack.onSuccess(info);
            }
        });
    }

    static GroupInfo toGroupInfo(TIMGroupManager.Group group) {
        GroupInfo info = new GroupInfo();
        info.setId(group.id);
        info.setChatName(group.name);
        info.setGroupName(group.name);
        info.setGroupType(group.type);
        info.setNotice(group.notice);
        info.setOwner(group.owner);
        List<GroupMemberInfo> members = new ArrayList<>();
        for (String account : group.members) {
            GroupMemberInfo member = new GroupMemberInfo();
            member.setAccount(account);
            member.setMemberType(account.equals(group.owner) ? 400 : 200);
            members.add(member);
        }
        info.setMemberDetails(members);
        return info;
    }

    public void modifyGroupName(final String name, final IUIKitCallBack callBack) {
        final TIMGroupManager.Group group = mGroupInfo == null ? null : TIMGroupManager.getInstance().getGroup(mGroupInfo.getId());
        if (group != null) {
            group.name = name;
            mGroupInfo.setGroupName(name);
            mGroupInfo.setChatName(name);
        }
        result(group != null, callBack, name);
    }

    public void inviteGroupMembers(List<String> addMembers, IUIKitCallBack callBack) {
        TIMGroupManager.Group group = mGroupInfo == null ? null : TIMGroupManager.getInstance().getGroup(mGroupInfo.getId());
        if (group != null && addMembers != null) {
            for (String account : addMembers) {
                if (!group.members.contains(account)) {
                    group.members.add(account);
                }
            }
            mGroupInfo.setMemberDetails(toGroupInfo(group).getMemberDetails());
        }
        result(group != null, callBack, group == null ? null : "ok");
    }

    public void removeGroupMembers(List<GroupMemberInfo> delMembers, IUIKitCallBack callBack) {
        TIMGroupManager.Group group = mGroupInfo == null ? null : TIMGroupManager.getInstance().getGroup(mGroupInfo.getId());
        boolean ok = group != null && group.owner != null && group.owner.equals(TIMManager.getInstance().getLoginUser());
        if (ok && delMembers != null) {
            for (GroupMemberInfo member : delMembers) {
                group.members.remove(member.getAccount());
            }
            mGroupInfo.setMemberDetails(toGroupInfo(group).getMemberDetails());
        }
        result(ok, callBack, delMembers);
    }

    public void quitGroup(IUIKitCallBack callBack) {
        TIMGroupManager.Group group = mGroupInfo == null ? null : TIMGroupManager.getInstance().getGroup(mGroupInfo.getId());
        String user = TIMManager.getInstance().getLoginUser();
        boolean ok = group != null && group.members.contains(user) && !user.equals(group.owner);
        if (ok) {
            group.members.remove(user);
        }
        result(ok, callBack, null);
    }

    public void deleteGroup(IUIKitCallBack callBack) {
        boolean ok = mGroupInfo != null && mGroupInfo.isOwner() && TIMGroupManager.getInstance().deleteGroup(mGroupInfo.getId());
        result(ok, callBack, null);
    }

    private void result(final boolean ok, final IUIKitCallBack callBack, final Object data) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (ok) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onError(MODULE, 10007, "operation not allowed");
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
