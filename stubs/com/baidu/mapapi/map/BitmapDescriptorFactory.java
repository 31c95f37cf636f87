// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory; the vendor SDK is not on Maven Central.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
