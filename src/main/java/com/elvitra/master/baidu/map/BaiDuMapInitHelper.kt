/*
 * Initializes the Baidu map SDK with a context and sets BD09LL as the coordinate type used for map
 * coordinates.
 */
package com.elvitra.master.baidu.map

import android.content.Context

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer

class BaiDuMapInitHelper {
    companion object {
        fun init(context: Context) {
            SDKInitializer.initialize(context)
            SDKInitializer.setCoordType(CoordType.BD09LL)
        }


    }

}
