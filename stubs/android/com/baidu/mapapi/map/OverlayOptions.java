/*
 * Stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu Map SDK: the description of an
 * overlay, turned into an Overlay by BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay newOverlay();
}
