/*
 * Selectable filter option with text and an optional value.
 */
package com.elvitra.master.data.bean.task

class TaskRecodeFilterItemBean<T>(
    var text: String,
    @set:JvmName("assignSelect") var select: Boolean,
    var value:T?
) {
    /**
     * The property setter is JVM-named assignSelect to avoid clashing with this.
     */
    fun setSelect(select: Boolean) { this.select = select }
}
