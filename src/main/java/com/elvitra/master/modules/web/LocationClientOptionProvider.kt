/*
 * A function object that builds a new, default LocationClientOption on each call.
 */
package com.elvitra.master.modules.web

import com.baidu.location.LocationClientOption

object LocationClientOptionProvider : () -> LocationClientOption {
    override fun invoke() = LocationClientOption()
}
