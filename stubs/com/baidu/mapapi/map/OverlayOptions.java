// Stand-in for the Baidu Map SDK's OverlayOptions; the vendor SDK is not on Maven Central.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
