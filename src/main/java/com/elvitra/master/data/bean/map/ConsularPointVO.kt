/*
 * Holds one map point with its area key, inspection object, QR code key, coordinates, name, review
 * and scanned flags, and required PatrolCheckItemVO items.
 */
package com.elvitra.master.data.bean.map

import com.elvitra.master.data.bean.task.PatrolCheckItemVO

/**
 * Only inspectionObjName is nullable, and code, typed Any, is the one field that can be
 * reassigned.
 */
class ConsularPointVO(
        val areaKey: String, val inspectionObjKey: String, val inspectionObjName: String?, val key: String, val qrCodeKey: String,
        val latitude: Double, val longitude: Double, val mustCheckItems: List<PatrolCheckItemVO>, val name: String,
        val reviewPoint: Boolean, val scanned: Boolean,var code:Any
)
