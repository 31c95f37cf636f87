// Stand-in for Tencent IM SDK (imsdk) TIMGroupReceiveMessageOpt: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
