/*
 * Stand-in for com.baidu.mapapi.utils.CoordinateConverter of the Baidu Map SDK. Converts a point
 * from the "common" (GCJ-02, Chinese national) system to Baidu's bd09ll with the published
 * GCJ-02 -> BD-09 formula. Only the source type the app uses is present.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        /** GCJ-02 coordinates, as used by most Chinese map providers. */
        COMMON
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /** The converted point, or null when no point or no source type was set. */
    public LatLng convert() {
        if (coord == null || from == null) return null;
        double x = coord.longitude;
        double y = coord.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
