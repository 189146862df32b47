/*
 * Turns Baidu location updates into a plain Kotlin callback, forwarding each non-null location and
 * ignoring null ones.
 */
package com.elvitra.master.modules.punch

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

class OnceLocationListener(private val callback: (BDLocation) -> Unit) :
    BDAbstractLocationListener() {

    override fun onReceiveLocation(location: BDLocation?) {
        location?.let {
            callback(it)
        }
    }
}
