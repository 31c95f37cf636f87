// Stand-in for Tencent IM SDK (imsdk) ext.group.TIMGroupSelfInfo: the served AAR is native code that can't load on this host.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

public class TIMGroupSelfInfo extends TIMGroupMemberInfo {
    private final TIMGroupReceiveMessageOpt recvOpt;
    private final int role;

    public TIMGroupSelfInfo(String user, TIMGroupReceiveMessageOpt recvOpt, int role) {
        super(user);
        this.recvOpt = recvOpt;
        this.role = role;
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() { return recvOpt; }
    public int getRole() { return role; }
}
