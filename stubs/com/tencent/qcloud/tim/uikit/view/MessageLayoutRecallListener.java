// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) view.MessageLayoutRecallListener (app-added): the "forward" item of a message's menu.
package com.tencent.qcloud.tim.uikit.view;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public interface MessageLayoutRecallListener {
    void callBack(int position, MessageInfo msg);
}
