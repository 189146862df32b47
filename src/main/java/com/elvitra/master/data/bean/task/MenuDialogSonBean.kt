/*
 * Key/value entry whose selection flag is mutable and nullable.
 */
package com.elvitra.master.data.bean.task

class MenuDialogSonBean(
    val key: String,
    val value: String
) {
    /**
     * Starts false, so an untouched entry reads as unselected.
     */
    var select: Boolean? = false
}
