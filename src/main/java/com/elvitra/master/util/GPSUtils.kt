/*
 * Checks whether location is available and opens the system location settings. isOPen treats
 * either the satellite provider or the network provider as enough. openGPS starts the settings
 * screen for a result under GPS_REQUEST_CODE, which the caller's onActivityResult can match when
 * the user returns.
 */
package com.elvitra.master.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

object GPSUtils {
    /**
     * Can be read anywhere but set only inside this object.
     */
    var GPS_REQUEST_CODE = 1112
        private set
    /**
     * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
     *
     * @param context
     * @return true 表示开启
     */
    fun isOPen(context: Context): Boolean {
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 通过WLAN或移动网络确定的位置（也称作AGPS）
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Example: satellite off and network on still returns true.
        return gps || network
    }

    fun openGPS(context: Activity) {
        try {
            val intent =
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            context.startActivityForResult(intent, GPS_REQUEST_CODE)
        } catch (ex: Exception) {
            // If no activity can handle the settings intent, the exception is only printed.
            ex.printStackTrace()
        }
    }
}
