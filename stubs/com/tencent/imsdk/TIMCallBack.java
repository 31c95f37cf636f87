// Stand-in for Tencent IM SDK (imsdk) TIMCallBack: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
