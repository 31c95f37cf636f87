// Stand-in for Tencent IM SDK (imsdk) TIMValueCallBack: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
