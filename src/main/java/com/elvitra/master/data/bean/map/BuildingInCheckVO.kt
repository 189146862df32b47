/*
 * Holds a primaryKey and name; as a plain class it compares by identity.
 */
package com.elvitra.master.data.bean.map

class BuildingInCheckVO(
    val primaryKey: String,
    val name: String
)
