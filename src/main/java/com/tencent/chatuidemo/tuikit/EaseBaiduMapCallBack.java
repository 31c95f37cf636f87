/*
 * Callback interface through which a chosen map location, or a failure, is returned.
 */
package com.tencent.chatuidemo.tuikit;

/**
 * 选择位置的回调（纬度、经度、地址）
 */
public interface EaseBaiduMapCallBack {

    void onSuccess(Object latitude, Object longitude, Object address);

    void onError(String module, int errCode, String errMsg);
}
