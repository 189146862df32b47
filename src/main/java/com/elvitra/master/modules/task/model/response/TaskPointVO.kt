/*
 * Mutable task point fields, which start null except pointType, which starts at 0.
 */
package com.elvitra.master.modules.task.model.response

class TaskPointVO {
    var name: String? = null
    var qrCodeKey: String? = null
    var pointType = 0
    var manageUnitKey: String? = null
    var longitude: String? = null
    var latitude: String? = null
    var gateKey: String? = null
    var scanned: Boolean? = null
}
