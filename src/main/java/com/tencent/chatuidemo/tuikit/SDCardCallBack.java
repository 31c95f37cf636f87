/*
 * Callback interface that returns the local file the user picked.
 */
package com.tencent.chatuidemo.tuikit;

/**
 * 选择本地文件的回调，data 为所选文件
 */
public interface SDCardCallBack {

    void onSuccess(Object data);
}
