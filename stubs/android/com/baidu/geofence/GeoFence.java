/*
 * Stand-in for com.baidu.geofence.GeoFence of the Baidu geofence SDK: a circular (centre, radius
 * in metres) or polygonal (vertices) fence. Containment is computed for real: great-circle
 * distance for circles, point-in-polygon for polygons (see com.baidu.mapapi.utils), on the
 * coordinates as given (no conversion between coordinate types).
 *
 * The values below are the ones the app reads: the fence broadcast carries the status under the
 * key "3" (15 entered/inside, 16 left/outside) and the custom id under "customId"; a fence was
 * created when the listener gets error code 7.
 */
package com.baidu.geofence;

import com.baidu.geofence.model.DPoint;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoFence {

    public static final String BUNDLE_KEY_FENCESTATUS = "3";
    public static final String BUNDLE_KEY_CUSTOMID = "customId";
    public static final int STATUS_IN = 15;
    public static final int STATUS_OUT = 16;
    public static final int ADDGEOFENCE_SUCCESS = 7;
    public static final int ERROR_CODE_INVALID_PARAMETER = 1;

    private final String customId;
    private final DPoint center;
    private final float radius;
    private final List<DPoint> points;

    private GeoFence(String customId, DPoint center, float radius, List<DPoint> points) {
        this.customId = customId;
        this.center = center;
        this.radius = radius;
        this.points = points;
    }

    static GeoFence circle(String customId, DPoint center, float radius) {
        return new GeoFence(customId, center, radius, null);
    }

    static GeoFence polygon(String customId, List<DPoint> points) {
        return new GeoFence(customId, null, 0f, Collections.unmodifiableList(new ArrayList<>(points)));
    }

    public String getCustomId() {
        return customId;
    }

    /** The centre of a circular fence; null for a polygon. */
    public DPoint getCenter() {
        return center;
    }

    /** The radius in metres of a circular fence; 0 for a polygon. */
    public float getRadius() {
        return radius;
    }

    /** The vertices of a polygonal fence; null for a circle. */
    public List<DPoint> getPoints() {
        return points;
    }

    boolean contains(double latitude, double longitude) {
        LatLng point = new LatLng(latitude, longitude);
        if (points == null) {
            return DistanceUtil.getDistance(new LatLng(center.getLatitude(), center.getLongitude()), point) <= radius;
        }
        List<LatLng> vertices = new ArrayList<>(points.size());
        for (DPoint p : points) {
            vertices.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        return SpatialRelationUtil.isPolygonContainsPoint(vertices, point);
    }
}
