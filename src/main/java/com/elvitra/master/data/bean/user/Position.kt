/*
 * Describes a position by key and value, with a replaceable, nullable list of managed units.
 */
package com.elvitra.master.data.bean.user

data class Position(val key: String?,
                    val value: String?,
                    var manageUnitList: List<ManageUnitListVO>?) {
    /**
     * A null value prints as the text "null" instead of throwing.
     */
    override fun toString(): String {
        return value + ""
    }
}
