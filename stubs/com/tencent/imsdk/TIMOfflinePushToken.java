// Stand-in for Tencent IM SDK (imsdk) TIMOfflinePushToken: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private long bussid;
    private String token;

    public TIMOfflinePushToken() {
    }

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }

    public long getBussid() { return bussid; }
    public String getToken() { return token; }
}
