// Stand-in for Tencent IM SDK (imsdk) TIMElemType: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, Location, GroupSystem, SNSTips, ProfileTips, Video
}
