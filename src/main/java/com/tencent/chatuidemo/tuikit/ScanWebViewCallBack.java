/*
 * Callback interface that returns a scanned web page's title and address.
 */
package com.tencent.chatuidemo.tuikit;

/**
 * 分享扫一扫网页的回调（标题、地址）
 */
public interface ScanWebViewCallBack {

    void onSuccess(Object title, Object url);
}
