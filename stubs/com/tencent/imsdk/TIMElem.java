// Stand-in for Tencent IM SDK (imsdk) TIMElem (one part of a message): the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
