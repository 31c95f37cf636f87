// Stand-in for Tencent IM SDK (imsdk) TIMMessageStatus: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Invalid, Sending, SendSucc, SendFail, HasDeleted, HasRevoked
}
