// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) utils.InputContentListener (app-added): told when the user types in the chat input.
package com.tencent.qcloud.tim.uikit.utils;

public interface InputContentListener {
    void getContent(String str, boolean isSend);
}
