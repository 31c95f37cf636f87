package com.tencent.chatuidemo.utils;

import com.tencent.chatuidemo.model.Message;

/**
 * 聊天头像和失败消息的点击回调
 */
public interface AvatarClickListener {

    /**
     * 点击头像
     * @param identify 用户id
     */
    void OnAvClickListener(String identify);

    /**
     * 点击发送失败的消息
     */
    void onMessageErrorListener(Message message);
}
