/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory of the Baidu Map SDK. zoomBy changes
 * the zoom relative to the current one; zoomTo sets it; newMapStatus moves to the given centre and zoom (unset
 * parts keep the current value); newLatLngBounds centres on the bounds and, for a laid-out view,
 * picks the zoom at which the bounds fit width x height pixels (Baidu's scale: 2^(18 - zoom)
 * Mercator metres per pixel); for a view of size 0 the zoom stays.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    private static final double EARTH_RADIUS = 6378137.0;

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate(current ->
                new MapStatus(current.target, MapStatus.clampZoom(current.zoom + amount)));
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate(current -> new MapStatus(current.target, MapStatus.clampZoom(zoom)));
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate(current -> {
            if (status == null) return current;
            LatLng target = status.target != null ? status.target : current.target;
            float zoom = Float.isNaN(status.zoom) ? current.zoom : MapStatus.clampZoom(status.zoom);
            return new MapStatus(target, zoom);
        });
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate(current -> {
            if (bounds == null) return current;
            float zoom = current.zoom;
            if (width > 0 && height > 0) {
                double spanX = Math.toRadians(bounds.northeast.longitude - bounds.southwest.longitude) * EARTH_RADIUS;
                double spanY = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
                double metresPerPixel = Math.max(spanX / width, spanY / height);
                zoom = metresPerPixel <= 0 ? MapStatus.MAX_ZOOM
                        : MapStatus.clampZoom((float) (18 - Math.log(metresPerPixel) / Math.log(2)));
            }
            return new MapStatus(bounds.getCenter(), zoom);
        });
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
