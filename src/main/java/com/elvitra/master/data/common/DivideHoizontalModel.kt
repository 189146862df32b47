/*
 * Holds a single height that defaults to 1; toString renders it as "height: 1".
 */
package com.elvitra.master.data.common

data class DivideHoizontalModel(var height: Int = 1) {

    override fun toString(): String {
        return "height: $height"
    }
}
