// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.chat.GroupChatManagerKit: creates a group chat through the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupChatManagerKit {
    /** Creates the group with the info's name, type and members, posts the tip message into it, and reports the new group id. */
    public static void createGroupChat(final String tips, final GroupInfo groupInfo, final IUIKitCallBack callBack) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (user == null || user.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError("GroupChatManagerKit", 6014, "not logged in");
                }
            });
            return;
        }
        List<String> members = new ArrayList<>();
        if (groupInfo.getMemberDetails() != null) {
            for (GroupMemberInfo member : groupInfo.getMemberDetails()) {
                if (member.getAccount() != null) {
                    members.add(member.getAccount());
                }
            }
        }
        final String groupId = TIMGroupManager.getInstance().createGroup(groupInfo.getGroupType(), groupInfo.getGroupName(), members);
        groupInfo.setId(groupId);
        groupInfo.setOwner(user);
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(tips == null ? new byte[0] : tips.getBytes());
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("GroupChatManagerKit", code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                callBack.onSuccess(groupId);
            }
        });
    }
}
