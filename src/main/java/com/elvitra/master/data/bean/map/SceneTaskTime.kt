/*
 * Pairs a task key with its text; both may be null.
 */
package com.elvitra.master.data.bean.map

data class SceneTaskTime(
    val taskKey: String?,
    val text: String?
)
