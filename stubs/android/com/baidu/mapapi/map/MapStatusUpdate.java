/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu Map SDK: a change of the map
 * status, made by MapStatusUpdateFactory and applied by BaiduMap.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    interface Change {
        MapStatus applyTo(MapStatus current);
    }

    private final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus current) {
        return change.applyTo(current);
    }
}
