// Stand-in for Tencent IM SDK (imsdk) TIMMessageListener: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
