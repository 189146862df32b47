/*
 * Stand-in for com.baidu.mapapi.map.Overlay of the Baidu Map SDK: something added to a BaiduMap
 * (a Marker, Polyline, Polygon or Circle). remove() takes it off its map.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    /** The map that holds this overlay, null once removed. */
    BaiduMap map;
    Bundle extraInfo;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
