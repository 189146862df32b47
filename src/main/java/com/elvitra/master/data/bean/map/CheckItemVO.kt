/*
 * Holds an objectKey and objectName; as a plain class, equality is by reference.
 */
package com.elvitra.master.data.bean.map

class CheckItemVO(
        val objectKey: String,
        val objectName: String
)
