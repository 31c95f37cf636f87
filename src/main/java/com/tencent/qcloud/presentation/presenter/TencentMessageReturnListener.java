package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMMessage;

/**
 * 腾讯返回信息接口
 */
public interface TencentMessageReturnListener {

    /**
     * 回调返回消息
     * @param msg
     */
    void returnMessgae(TIMMessage msg);
}
