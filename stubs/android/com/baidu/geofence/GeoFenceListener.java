/*
 * Stand-in for com.baidu.geofence.GeoFenceListener of the Baidu geofence SDK: told, on the main
 * thread, when an addGeoFence call has finished; errorCode GeoFence.ADDGEOFENCE_SUCCESS (7) with
 * the created fence, or GeoFence.ERROR_CODE_INVALID_PARAMETER with an empty list.
 */
package com.baidu.geofence;

import java.util.List;

public interface GeoFenceListener {

    void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String message);
}
