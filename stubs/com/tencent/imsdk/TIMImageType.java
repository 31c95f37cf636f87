// Stand-in for Tencent IM SDK (imsdk) TIMImageType: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb, Large
}
