/*
 * Patrol record request in which all four keys and codes may be null.
 */
package com.elvitra.master.modules.task.model.request

data class PatrolRecordParam(
    val patrolTaskKey: String?,
    val spacePointKey: String?,
    val onGuardQrCode: String?,
    val spaceQrCodeKey: String?
)
