/*
 * Serializable address entry with string coordinates and a selection flag, printing as its
 * address.
 */
package com.elvitra.master.modules.matter.model.response

import java.io.Serializable

class AddressListVO(
    var address: String,
    var longitude: String,
    var latitude: String,
    var isSelect: Boolean = false,
) : Serializable {
    override fun toString() = address
}
