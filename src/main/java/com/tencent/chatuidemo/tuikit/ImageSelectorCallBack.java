/*
 * Callback interface that returns picked images as one object, or an error.
 */
package com.tencent.chatuidemo.tuikit;

/**
 * 选择图片的回调，data 为所选图片路径的列表
 */
public interface ImageSelectorCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
