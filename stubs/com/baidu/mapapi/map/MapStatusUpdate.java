// Stand-in for the Baidu Map SDK's MapStatusUpdate; the vendor SDK is not on Maven Central.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final MapStatus status;
    final LatLngBounds bounds;
    final Float zoom;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, Float zoom) {
        this.status = status;
        this.bounds = bounds;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        MapStatus.Builder builder = new MapStatus.Builder(current);
        if (bounds != null) {
            builder.target(bounds.getCenter());
        }
        if (zoom != null) {
            builder.zoom(zoom);
        }
        return builder.build();
    }
}
