// Stand-in for Tencent IM SDK (imsdk) TIMConversationType: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
