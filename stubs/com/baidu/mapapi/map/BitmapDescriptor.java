// Stand-in for the Baidu Map SDK's BitmapDescriptor (a marker image); the vendor SDK is not on Maven Central.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * No-op; the SDK frees the image.
     */
    public void recycle() {
    }
}
