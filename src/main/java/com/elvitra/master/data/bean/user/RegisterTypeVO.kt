/*
 * Data class grouping nine registration properties, so the generated equals, copy and toString
 * cover all of them.
 */
package com.elvitra.master.data.bean.user

/**
 * Only manageUnitList can be reassigned, and positionValue is the only property that cannot be
 * null.
 */
data class RegisterTypeVO(
        var manageUnitList: List<ManageUnitListVO>?,
        val registerType: String?,
        val unitKeys: List<String>?,
        val skillWhetherOrNot: Number?, //是否为技能工
        val punchStatus: Int?,
        val positionValue: List<Position>,
        val userPositionValue: String?,
        val projectKey: String?,
        val qrCodeKey: String?
)
