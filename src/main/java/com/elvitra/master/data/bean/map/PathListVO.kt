/*
 * Carries a path's points as a single nullable string.
 */
package com.elvitra.master.data.bean.map

data class PathListVO(
    val points: String?
) {
}
