// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.conversation.ConversationManagerKit: lists and deletes conversations through the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    private static final ConversationManagerKit instance = new ConversationManagerKit();
    private ConversationProvider mProvider;

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    public void loadConversation(final IUIKitCallBack callBack) {
        List<ConversationInfo> infos = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (conversation.getType() == TIMConversationType.System) {
                continue;
            }
            ConversationInfo info = new ConversationInfo();
            info.setId(conversation.getPeer());
            info.setConversationId(conversation.getType() + "/" + conversation.getPeer());
            boolean group = conversation.getType() == TIMConversationType.Group;
            info.setGroup(group);
            String title = conversation.getPeer();
            if (group) {
                TIMGroupManager.Group g = TIMGroupManager.getInstance().getGroup(conversation.getPeer());
                if (g != null && g.name != null) {
                    title = g.name;
                }
            }
            info.setTitle(title);
            info.setUnRead((int) conversation.getUnreadMessageNum());
            TIMMessage last = conversation.getLastMsg();
            info.setLastMessageTime(last == null ? 0 : last.timestamp());
            infos.add(info);
        }
        final ConversationProvider provider = new ConversationProvider();
        provider.setDataSource(infos);
        mProvider = provider;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(provider);
            }
        });
    }

    public void deleteConversation(String id, boolean isGroup) {
        TIMManager.getInstance().deleteConversationAndLocalMsgs(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
        if (mProvider != null) {
            mProvider.deleteConversation(id);
        }
    }
}
