/*
 * Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu Map SDK. The real one loads the native
 * map engine and checks the app key with Baidu's server; neither exists here, so there is nothing
 * to set up. The stand-in map works in whatever coordinates it is given (no conversion), so the
 * coordinate type is only accepted.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
