/*
 * Pairs a managed unit's optional key with its name, and prints as the name alone.
 */
package com.elvitra.master.data.bean.user

data class ManageUnitListVO(
    var managerUnitKey: String?,
    var managerUnitName: String) {
    override fun toString(): String {
        return "" + managerUnitName
    }
}
