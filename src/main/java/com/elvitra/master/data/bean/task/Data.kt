/*
 * Node-like record: key, name, parent key, leaf flag and untyped children.
 */
package com.elvitra.master.data.bean.task

data class  Data(
    val child: List<Any>,
    val key: String,
    val leaf: Boolean,
    val name: String,
    val parentKey: Any
)
