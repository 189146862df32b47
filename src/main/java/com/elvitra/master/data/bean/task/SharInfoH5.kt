/*
 * Wraps a single nullable Type value, so callers must handle its absence.
 */
package com.elvitra.master.data.bean.task

data class SharInfoH5(
    val type: Type?
)
