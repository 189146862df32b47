/*
 * Stand-in for com.baidu.mapapi.utils.SpatialRelationUtil of the Baidu Map SDK: point-in-polygon
 * (ray casting on latitude/longitude, a point on an edge or vertex counts as inside) and
 * point-in-circle (great-circle distance from DistanceUtil within the radius in metres).
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    private SpatialRelationUtil() {
    }

    /** Whether point lies inside the polygon whose vertices are given in order; false for null or fewer than 3 vertices. */
    public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
        if (polygon == null || point == null || polygon.size() < 3) return false;
        double x = point.longitude;
        double y = point.latitude;
        boolean inside = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if (a == null || b == null) return false;
            double xi = a.longitude, yi = a.latitude;
            double xj = b.longitude, yj = b.latitude;
            if (onSegment(x, y, xi, yi, xj, yj)) return true;
            if ((yi > y) != (yj > y)) {
                double crossX = xi + (y - yi) * (xj - xi) / (yj - yi);
                if (x < crossX) inside = !inside;
            }
        }
        return inside;
    }

    /** Whether point is within radius metres of center. */
    public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
        if (center == null || point == null || radius < 0) return false;
        return DistanceUtil.getDistance(center, point) <= radius;
    }

    private static boolean onSegment(double x, double y, double x1, double y1, double x2, double y2) {
        double cross = (x - x1) * (y2 - y1) - (y - y1) * (x2 - x1);
        if (Math.abs(cross) > 1e-12) return false;
        return x >= Math.min(x1, x2) && x <= Math.max(x1, x2)
                && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
    }
}
