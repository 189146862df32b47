/*
 * Stand-in for com.baidu.mapapi.CoordType of the Baidu Map SDK: the coordinate system the map
 * works in (only the value the app uses).
 */
package com.baidu.mapapi;

public enum CoordType {
    /** Baidu latitude/longitude (bd09ll). */
    BD09LL
}
