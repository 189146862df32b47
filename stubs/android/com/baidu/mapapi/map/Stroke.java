/*
 * Stand-in for com.baidu.mapapi.map.Stroke of the Baidu Map SDK: an outline width (pixels) and
 * colour (ARGB).
 */
package com.baidu.mapapi.map;

public final class Stroke {

    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
