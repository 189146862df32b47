/*
 * Identifies a project by key and name, with latitude and longitude that may each be null.
 */
package com.elvitra.master.data.bean.user

data class ProjectBean(
    val key: String,
    val latitude: Float?,
    val longitude: Float?,
    val name: String
)
