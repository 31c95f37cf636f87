// Stand-in for Tencent IM SDK (imsdk) TIMBackgroundParam: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public class TIMBackgroundParam {
    private int c2cUnread;
    private int groupUnread;

    public int getC2cUnread() { return c2cUnread; }
    public void setC2cUnread(int c2cUnread) { this.c2cUnread = c2cUnread; }
    public int getGroupUnread() { return groupUnread; }
    public void setGroupUnread(int groupUnread) { this.groupUnread = groupUnread; }
}
