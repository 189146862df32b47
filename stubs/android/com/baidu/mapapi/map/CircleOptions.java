/*
 * Stand-in for com.baidu.mapapi.map.CircleOptions of the Baidu Map SDK: describes a Circle
 * (centre and radius in metres; fill and stroke are only accepted, nothing is drawn).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {

    private LatLng center;
    private int radius;

    public CircleOptions center(LatLng center) {
        if (center == null) throw new IllegalArgumentException("circle center can not be null");
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (center == null) throw new IllegalStateException("circle needs a center");
        return new Circle(center, radius);
    }
}
