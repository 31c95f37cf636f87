// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory; the vendor SDK is not on Maven Central.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, null, null);
    }

    public static MapStatusUpdate newLatLng(LatLng point) {
        return new MapStatusUpdate(null, new LatLngBounds.Builder().include(point).build(), null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng point, float zoom) {
        return new MapStatusUpdate(null, new LatLngBounds.Builder().include(point).build(), zoom);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(null, bounds, null);
    }

    /**
     * Padding is ignored and the zoom is kept, so only the centre moves; the Baidu SDK zooms to
     * fit the bounds inside the padding.
     */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return new MapStatusUpdate(null, bounds, null);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, null, zoom);
    }
}
