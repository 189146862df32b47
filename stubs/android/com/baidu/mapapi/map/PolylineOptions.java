/*
 * Stand-in for com.baidu.mapapi.map.PolylineOptions of the Baidu Map SDK: describes a Polyline
 * (at least 2 points; width and colour are only accepted, nothing is drawn).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        if (points == null) throw new IllegalArgumentException("points list can not be null");
        if (points.size() < 2) throw new IllegalArgumentException("points count can not less than 2");
        this.points = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (points == null) throw new IllegalStateException("polyline needs points");
        return new Polyline(points);
    }
}
