// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) utils.PushMessageListener (app-added): told of each message the chat sends.
package com.tencent.qcloud.tim.uikit.utils;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public interface PushMessageListener {
    void PushMessage(MessageInfo messageInfo);
}
