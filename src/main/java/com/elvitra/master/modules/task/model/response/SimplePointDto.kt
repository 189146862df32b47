/*
 * Carries one point's keys, display text, position and patrol settings as a single immutable
 * value.
 */
package com.elvitra.master.modules.task.model.response

/**
 * Longitude and latitude are held as strings, not as parsed numbers.
 */
data class SimplePointDto(
    val pointKey: String,
    val index: Int,
    val name: String,
    val description: String,
    val code: String,
    val longitude: String,
    val latitude: String,
    val enabled:Boolean,
    val qrCodeKey: String,
    val patrolType: Int,
    val bulidKey: String,
    val unitKey: String,
    val floorKey: String,
    val areaKey: String,
    val inspectionObjKey: String,
)
