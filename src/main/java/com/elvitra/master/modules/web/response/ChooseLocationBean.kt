package com.elvitra.master.modules.web.response

/**
 * Answer to "chooseLocation"/"getLocation": the address and its bd09ll coordinates.
 */
class ChooseLocationBean {
    var text: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
