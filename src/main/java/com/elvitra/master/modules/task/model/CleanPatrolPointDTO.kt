/*
 * Immutable patrol point record in which every field may be null.
 */
package com.elvitra.master.modules.task.model

data class CleanPatrolPointDTO(
    val primaryKey: String?,
    val qrCodeKey: String?,
    val name: String?,
    val longitude: String?,
    val latitude: String?,
    val done: Boolean?,
)
