// Stand-in for Tencent IM SDK (imsdk) TIMGroupTipsType: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join, Quit, Kick, SetAdmin, CancelAdmin, ModifyGroupInfo, ModifyMemberInfo
}
