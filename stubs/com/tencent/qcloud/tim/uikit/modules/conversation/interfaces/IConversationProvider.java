// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.conversation.interfaces.IConversationProvider.
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

public interface IConversationProvider {
    List<ConversationInfo> getDataSource();
}
